/*
 * Lists the visitors present of one kind and opens a visitor's detail when tapped. The kind comes
 * from the "type" extra. fetch() sends GetVisiteurs with -1 and that kind, and onListLoaded hands
 * the answer to showList.
 */
package fr.welnobex.activity.visiteur;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Session;

import java.util.ArrayList;

import app.callback.VisitorListener;
import app.model.Visitor;
import app.obrotra.SoapCallTask;
import base.ListScreen;
import fr.welnobex.R;

/**
 * The visitors present of a kind (GetVisiteurs), with their photo, each opening their detail.
 */
public class VisiteurListActivity extends ListScreen implements VisitorListener {

    /**
     * -1 when no "type" extra was given; it is sent as is.
     */
    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList(R.string.visiteur);
        findViewById(R.id.btn_new).setVisibility(View.GONE);
        type = getIntent().getIntExtra("type", -1);
        ((ListView) findViewById(R.id.list_grid)).setOnItemClickListener((parent, view, position, id) ->
                startActivityForResult(new Intent(this, VisiteurDetailActivity.class).putExtra("visiteur", (Visitor) parent.getItemAtPosition(position)), 12));
        // load() runs after the click listener is set, so rows from the first answer already open
        // their detail.
        load();
    }

    @Override
    protected void fetch() {
        new SoapCallTask(Session.get(this).getUserId(), Session.get(this).getSiteId(), this, this).execute(new String[]{"GetVisiteurs", "-1", String.valueOf(type)});
    }

    @Override
    public void onListLoaded(ArrayList visitors) {
        showList(visitors, 13);
    }

}
