/*
 * Lists the current site's tasks of one kind, taken from the intent's "type" extra, and opens a
 * task's detail when a row is tapped. fetch() sends GetTaches with the user and site from Session.
 * The answer arrives in onTasksLoaded, which hands it to showList.
 */
package fr.welnobex.activity.tache;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Session;

import java.util.ArrayList;

import app.callback.TaskListener;
import app.model.Member;
import app.obrotra.SoapCallTask;
import base.ListScreen;
import fr.welnobex.R;

/**
 * The site's tasks in a state (GetTaches), each opening its detail.
 */
public class TacheListActivity extends ListScreen implements TaskListener {

    /**
     * The kind of task, sent as the third GetTaches argument. It is -1 when the intent has no
     * "type" extra.
     */
    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList(R.string.taches);
        findViewById(R.id.btn_new).setVisibility(View.GONE);
        type = getIntent().getIntExtra("type", -1);
        ((ListView) findViewById(R.id.list_grid)).setOnItemClickListener((parent, view, position, id) ->
                startActivityForResult(new Intent(this, TacheDetailActivity.class).putExtra("tache", (Member) parent.getItemAtPosition(position)), 12));
        // load() runs after the click listener is set, so the rows of the first answer already
        // open their detail.
        load();
    }

    @Override
    protected void fetch() {
        // The arguments are the operation name, -1, then the type. The screen is passed twice
        // because it also implements TaskListener.
        new SoapCallTask(Session.get(this).getUserId(), Session.get(this).getSiteId(), this, this).execute(new String[]{"GetTaches", "-1", String.valueOf(type)});
    }

    @Override
    public void onTasksLoaded(ArrayList tasks) {
        showList(tasks, 11);
    }

}
