/*
 * Lists the tickets that need action. loadTickets shows the progress view and starts a service
 * task. onTicketsLoaded sorts the returned list, binds it to the list view and hides the progress
 * view again. The load runs from onCreate and again from every onResume, so one start sends two
 * requests. A result that is not a cancel from any screen started from here sets this screen's own
 * result to RESULT_OK.
 */
package fr.welnobex.activity.tickets;

import app.ui.ListItemAdapter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Session;

import base.ResultListener;

import callbacks.TicketServiceListener;

import edge.EdgeToEdgeHelper;

import fr.welnobex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.listeners.DashboardClickListener;
import insets.InsetsListener;

import app.progress.ProgressHelper;

import app.obrotra.TicketServiceTask;

import androidx.core.view.ViewCompat;

public class TicketListActivity extends ResultListener implements TicketServiceListener {
    public View progressView;
    public View contentLayout;
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onPieceJointesLoaded(ArrayList documents) {

    }

    @Override
    public final void onStatutsLoaded(ArrayList items) {

    }

    public final void loadTickets() {
        final AsyncTask task;
        int userCodeRemember = Session.get(TicketListActivity.this).getUserId();
        int siteIdRemember = Session.get(TicketListActivity.this).getSiteId();

        // Progress is shown before the task starts and hidden only in onTicketsLoaded, so a load
        // that never reports back leaves the progress view visible.
        ProgressHelper.from(TicketListActivity.this).showProgress(true, progressView, contentLayout);

        // A new task is built on each call because an AsyncTask instance can run only once.
        task = new TicketServiceTask(userCodeRemember, this, this);
        final String[] values =  new String[]{"GetTicketsAvecActionRequise"};
        task.execute(values);
    }
    @Override
    public final void onTicketsLoaded(List tickets) {

        ListView listView = (ListView) findViewById(R.id.list_grid);
        // Sorts in place in descending natural order; the list must be modifiable and its elements
        // mutually Comparable, or sort throws.
        Collections.sort(tickets, Collections.reverseOrder());
        // A fresh adapter on each load replaces the previous list, so a reload from onResume shows
        // only the latest data.
        ListItemAdapter adapter = new ListItemAdapter(this, R.layout.list_ticket, tickets, 12);
        adapter.context = this;
        adapter.items = tickets;
        listView.setAdapter(adapter);
        // Item taps go to a DashboardClickListener built with 2 and this activity.
        listView.setOnItemClickListener(new DashboardClickListener(2, this));

        ProgressHelper.from(TicketListActivity.this).showProgress(false, progressView, contentLayout);
    }

    @Override
    public final void showStatusIds(int[] ids, int newStatus) {


    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK and any custom code both set this screen's result to RESULT_OK. A cancel
        // leaves whatever result was set before.
        if (resultCode != RESULT_CANCELED) {
            setResult(RESULT_OK);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);

        setContentView(R.layout.activity_list);


        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(3));

        progressView = findViewById(R.id.attente_progress);
        contentLayout = findViewById(R.id.layoutMain);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            ColorDrawable colorDrawable = new ColorDrawable(this.getResources().getColor(R.color.intervention));
            this.getSupportActionBar().setBackgroundDrawable(colorDrawable);
            String title = (this.getString(R.string.ticket));
            this.getSupportActionBar().setTitle(title);
        }

        Button plusPM = (Button) findViewById(R.id.btn_new);
        // The layout's new-item button is hidden on this screen.
        plusPM.setVisibility(View.GONE);

        loadTickets();

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, for example after a ticket
        // detail screen closes.
        loadTickets();
    }
}
