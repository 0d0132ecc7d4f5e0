/*
 * Fragment screen that shows a progress indicator and starts ticket-service tasks, acting as their
 * listener, on creation, on refresh and after any returning activity. onCreateView must run first,
 * since loadTickets uses the progress and main views it finds and menu handling shows snackbars on
 * rootView. Menu keys 206 to 208 open ticket screens for result.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.Session;

import fr.welnobex.R;
import fr.welnobex.activity.tickets.TicketCreateActivity;
import fr.welnobex.activity.tickets.TicketDetailActivity;
import fr.welnobex.activity.tickets.TicketListActivity;

import app.callbacks.MciListener;

import app.model.Schedule;
import app.obrotra.TicketServiceTask;

import com.google.android.material.snackbar.Snackbar;
import app.progress.ProgressHelper;

public class InterventionTicketFragment extends Fragment implements TagCallback, MciListener {

    public View progressView;
    public View mainLayout;
    /**
     * Read by menu key 207; while it is null, that key shows a snackbar instead of opening the
     * detail screen.
     */
    public Schedule ticket;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intervention, container, false);
        progressView = v.findViewById(R.id.attente_progress);
        mainLayout = v.findViewById(R.id.mainLayoutIntervention);
        rootView = v;
        loadTickets();
        return v;
    }

    public View rootView;

    /**
     * Tag reads are ignored on this screen.
     */
    @Override
    public final void onTagRead(byte[] tag) {
    }

    @Override
    public final int getColorId() {
        return R.color.intervention;
    }

    @Override
    public final void refresh() {
        // Reloads only when isAdded() holds and getContext() is non-null, because loadTickets hands getContext() to every
        // helper and task.
        if (isAdded()) {
            if (getContext() != null) {
                loadTickets();
            }
        }
    }

    public final void loadTickets() {
        ProgressHelper.from(getContext()).showProgress(true, progressView, mainLayout);
        // Holds the user id, which each task below receives as its first argument.
        int color = Session.get(getContext()).getUserId();
        Session.get(getContext()).getSiteId();
        new TicketServiceTask(color, this, getContext()).execute("GetNbTicketAction");
        // The second request runs only while the session reports being in service, so each load
        // starts one or two tasks.
        if (Session.get(getContext()).isInService()) {
            new TicketServiceTask(color, this, getContext()).execute("GetTicketEnCours");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after every returning activity, whatever the request or result code.
        loadTickets();
    }

    @Override
    public final void onMenuItemSelected(int key) {
        Intent i = null;
        // Keys other than 206, 207 and 208 leave i null, so nothing starts.
        switch (key) {
            case 206:
                i = new Intent(getContext(), TicketCreateActivity.class);
                break;
            case 207:
                if (ticket == null) {
                    Snackbar.make(rootView, getString(R.string.aucun_ticket), Snackbar.LENGTH_LONG).show();
                } else {
                    i = new Intent(getContext(), TicketDetailActivity.class);
                    i.putExtra("TicketObjet", ticket);
                }
                break;
            case 208:
                i = new Intent(getContext(), TicketListActivity.class);
                break;
        }
        if (i != null) {
            // The menu key doubles as the request code.
            startActivityForResult(i, key, null);
        }
    }
}
