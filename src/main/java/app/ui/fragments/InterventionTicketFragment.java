package app.ui.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.h0_2;

import fr.welnobex.R;
import fr.welnobex.activity.tickets.TicketCreateActivity;
import fr.welnobex.activity.tickets.TicketDetailActivity;
import fr.welnobex.activity.tickets.TicketListActivity;

import listeners.MciListener;

import app.model.Schedule;
import app.obrotra.TicketServiceTask;

import snackbar.SnackbarHelper;
import progress.ProgressHelper;

/**
 * Ticket tab: loads the ticket count and, when T() is true, the current ticket; menu keys 206 to
 * 208 open ticket screens.
 */
public class InterventionTicketFragment extends b0_2 implements TagCallback, MciListener {

    public View progressView;
    public View mainLayout;
    public Schedule ticket;

    @Override
    public final View O(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_intervention, container, false);
        progressView = v.findViewById(R.id.attente_progress);
        mainLayout = v.findViewById(R.id.mainLayoutIntervention);
        // Set before loadTickets so the snackbar in menu key 207 always has a view to attach to.
        rootView = v;
        loadTickets();
        return v;
    }

    public View rootView;

    @Override
    public final void onTagRead(byte[] tag) {
    }

    @Override
    public final int getColorId() {
        return R.color.intervention;
    }

    @Override
    public final void refresh() {
        // Reloads only when E() holds and t() is non-null, because loadTickets hands t() to every
        // helper and task.
        if (E()) {
            if (t() != null) {
                loadTickets();
            }
        }
    }

    public final void loadTickets() {
        ProgressHelper.getInstance(t()).showProgress(true, progressView, mainLayout);
        // Read once so both requests below get the same color value.
        int color = h0_2.U(t()).Q();
        h0_2.U(t()).P();
        new TicketServiceTask(color, this, t()).execute("GetNbTicketAction");
        // The count request always runs; the current-ticket request runs only when this check
        // passes.
        if (h0_2.U(t()).T()) {
            new TicketServiceTask(color, this, t()).execute("GetTicketEnCours");
        }
    }

    @Override
    public final void L(int requestCode, int resultCode, Intent data) {
        super.L(requestCode, resultCode, data);
        loadTickets();
    }

    @Override
    public final void onMenuItemSelected(int key) {
        Intent i = null;
        switch (key) {
            case 206:
                i = new Intent(t(), TicketCreateActivity.class);
                break;
            case 207:
                if (ticket == null) {
                    // With no ticket loaded there is nothing to show, so a message replaces the
                    // detail screen.
                    SnackbarHelper.make(rootView, z(R.string.aucun_ticket)).show();
                } else {
                    i = new Intent(t(), TicketDetailActivity.class);
                    i.putExtra("TicketObjet", ticket);
                }
                break;
            case 208:
                i = new Intent(t(), TicketListActivity.class);
                break;
        }
        if (i != null) {
            // The menu key doubles as the request code, so L() gets 206, 207 or 208 and reloads
            // for any of them.
            i0(i, key, null);
        }
    }
}
