/*
 * Shows two rows, visitors on foot and visitors by vehicle, each with its count. fetch() asks
 * SoapRequestTask for procedure 3 with the session's user and site. onResult hides the progress
 * view, stores the counts in Session under 3, and builds one Pagination row per kind. Tapping a
 * row opens VisiteurListActivity with that row's page as the "type" extra.
 */
package fr.welnobex.activity.visiteur;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.Session;

import java.util.ArrayList;

import app.actions.ActionClickListener;
import app.callbacks.IntArrayCallback;
import app.model.Pagination;
import app.obrotra.SoapRequestTask;
import app.progress.ProgressHelper;
import app.ui.ListItemAdapter;
import base.ListScreen;
import fr.welnobex.R;

/**
 * The visitors present on the site, on foot and by vehicle (GetNB, kept for the home card), each
 * row opening their list; the button for a new visitor.
 */
public class VisiteurActivity extends ListScreen implements IntArrayCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList(R.string.visiteur);
        // The new-visitor button is handled by ActionClickListener with kind 4 and this screen.
        findViewById(R.id.btn_new).setOnClickListener(new ActionClickListener(4, this));
        ((ListView) findViewById(R.id.list_grid)).setOnItemClickListener((parent, view, position, id) ->
                startActivityForResult(new Intent(this, VisiteurListActivity.class).putExtra("type", ((Pagination) parent.getItemAtPosition(position)).page), 11));
        load();
    }

    @Override
    protected void fetch() {
        new SoapRequestTask(Session.get(this).getUserId(), Session.get(this).getSiteId(), this).execute(new Integer[]{3});
    }

    @Override
    public void onResult(int[] counts, int procedure) {
        ProgressHelper.from(this).showProgress(false, findViewById(R.id.attente_progress), findViewById(R.id.layoutMain));
        // The counts are saved in Session before the null checks below, so they are saved even
        // when null.
        Session.get(this).setCount(counts, 3);
        ArrayList<Pagination> rows = new ArrayList<>();
        // counts[0] is the on-foot count and counts[1] the vehicle count. A null array shows 0 for
        // both.
        rows.add(countRow(1, R.string.visite_pieton, R.drawable.round_group_24, counts == null ? 0 : counts[0]));
        rows.add(countRow(2, R.string.visite_vehicule, R.drawable.round_keyboard_arrow_right_24, counts == null ? 0 : counts[1]));
        ((ListView) findViewById(R.id.list_grid)).setAdapter(new ListItemAdapter(this, rows));
    }

}
