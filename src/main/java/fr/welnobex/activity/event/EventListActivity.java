/*
 * Lists the site's events in one state, taken from extra "type", and opens EventDetailActivity
 * with the tapped EventItem under request code 12.
 */
package fr.welnobex.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Session;

import java.util.ArrayList;

import app.callback.EventListener;
import app.model.EventItem;
import app.obrotra.SoapCallTask;
import base.ListScreen;
import fr.welnobex.R;

/**
 * The site's events in a state (GetEvenements), each opening its detail.
 */
public class EventListActivity extends ListScreen implements EventListener {

    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList(R.string.evenement);
        // This layout's new-item button has no use on this screen.
        findViewById(R.id.btn_new).setVisibility(View.GONE);
        // With no extra the type is -1, which is also the urgent state's code.
        type = getIntent().getIntExtra("type", -1);
        ((ListView) findViewById(R.id.list_grid)).setOnItemClickListener((parent, view, position, id) ->
                startActivityForResult(new Intent(this, EventDetailActivity.class).putExtra("event", (EventItem) parent.getItemAtPosition(position)), 12));
        load();
    }

    @Override
    protected void fetch() {
        // The state filter is the second argument, after a fixed "-1"; the results come back to
        // onEventsLoaded.
        new SoapCallTask(Session.get(this).getUserId(), Session.get(this).getSiteId(), this, this).execute(new String[]{"GetEvenements", "-1", String.valueOf(type)});
    }

    @Override
    public void onEventsLoaded(ArrayList events) {
        showList(events, 3);
    }

}
