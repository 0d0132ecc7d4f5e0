/*
 * Shows the site's task counts as two rows. fetch sends GetNB, and onCountsLoaded hides the
 * progress, stores the counts in the session and builds the rows. A tap opens TacheListActivity
 * with the row's page passed as "type", under request code 11.
 */
package fr.welnobex.activity.tache;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Session;

import java.util.ArrayList;

import app.callback.TaskListener;
import app.model.Pagination;
import app.obrotra.SoapCallTask;
import app.progress.ProgressHelper;
import app.ui.ListItemAdapter;
import base.ListScreen;
import fr.welnobex.R;

/**
 * The site's tasks to do and under way (GetNB, kept for the home card), each row opening their list.
 */
public class TacheActivity extends ListScreen implements TaskListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList(R.string.taches);
        findViewById(R.id.btn_new).setVisibility(View.GONE);
        ((ListView) findViewById(R.id.list_grid)).setOnItemClickListener((parent, view, position, id) ->
                startActivityForResult(new Intent(this, TacheListActivity.class).putExtra("type", ((Pagination) parent.getItemAtPosition(position)).page), 11));
        load();
    }

    @Override
    protected void fetch() {
        new SoapCallTask(Session.get(this).getUserId(), Session.get(this).getSiteId(), this, this).execute(new String[]{"GetNB"});
    }

    @Override
    public void onCountsLoaded(int[] counts, int procedure) {
        ProgressHelper.from(this).showProgress(false, findViewById(R.id.attente_progress), findViewById(R.id.layoutMain));
        // The array is stored as received, even when it is null.
        Session.get(this).setCount(counts, 5);
        ArrayList<Pagination> rows = new ArrayList<>();
        // Page 1 shows the to-do count from counts[0], and page 2 the under-way count from
        // counts[1]; for example, {4, 2} gives rows of 4 and 2. A null array shows 0 in both rows.
        rows.add(countRow(1, R.string.tache_a_faire, R.drawable.round_format_list_numbered_24, counts == null ? 0 : counts[0]));
        rows.add(countRow(2, R.string.tache_en_cours, R.drawable.round_format_list_numbered_24, counts == null ? 0 : counts[1]));
        ((ListView) findViewById(R.id.list_grid)).setAdapter(new ListItemAdapter(this, rows));
    }

}
