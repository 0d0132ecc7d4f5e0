/*
 * Loads the urgent and ongoing counts through GetNB, then builds three rows whose codes (-1
 * urgent, -3 ongoing, -2 closed) match the states EventDetailActivity offers. Tapping a row opens
 * EventListActivity with the row's page value as its type, under request code 11; the button takes
 * the new-event action.
 */
package fr.welnobex.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.Session;

import java.util.ArrayList;

import app.actions.ActionClickListener;
import app.callback.EventListener;
import app.model.Pagination;
import app.obrotra.SoapCallTask;
import app.progress.ProgressHelper;
import app.ui.ListItemAdapter;
import base.ListScreen;
import fr.welnobex.R;

/**
 * The site's events: how many are urgent and ongoing (GetNB, kept for the home card), each row
 * opening its list, and closed ones, which GetNB doesn't count; the button for a new event.
 */
public class EventActivity extends ListScreen implements EventListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList(R.string.evenement);
        findViewById(R.id.btn_new).setOnClickListener(new ActionClickListener(16, this));
        ((ListView) findViewById(R.id.list_grid)).setOnItemClickListener((parent, view, position, id) ->
                startActivityForResult(new Intent(this, EventListActivity.class).putExtra("type", ((Pagination) parent.getItemAtPosition(position)).page), 11));
        load();
    }

    @Override
    protected void fetch() {
        // The answer arrives in onCountsLoaded, since this screen is passed as the task's
        // listener.
        new SoapCallTask(Session.get(this).getUserId(), Session.get(this).getSiteId(), this, this).execute(new String[]{"GetNB"});
    }

    @Override
    public void onCountsLoaded(int[] counts, int procedure) {
        ProgressHelper.from(this).showProgress(false, findViewById(R.id.attente_progress), findViewById(R.id.layoutMain));
        // Called even when counts is null, before the null checks below.
        Session.get(this).setCount(counts, 2);
        ArrayList<Pagination> rows = new ArrayList<>();
        // A null answer shows 0 on both counted rows; otherwise counts[0] is urgent and counts[1]
        // ongoing.
        rows.add(countRow(-1, R.string.event_urgent, R.drawable.round_error_outline_24, counts == null ? 0 : counts[0]));
        rows.add(countRow(-3, R.string.event_en_cours, R.drawable.round_textsms_24, counts == null ? 0 : counts[1]));
        // Closed events get -1 in place of a count, because GetNB gives none for them.
        rows.add(countRow(-2, R.string.event_termine, R.drawable.round_check_box_24, -1));
        ((ListView) findViewById(R.id.list_grid)).setAdapter(new ListItemAdapter(this, rows));
    }

}
