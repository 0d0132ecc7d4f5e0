/*
 * Shows how many equipment items are in each of three states, as a three-row list. loadCounts
 * reads the user and site ids from the Session and runs SoapRequestTask with the argument 6 and
 * this activity as its IntArrayCallback. onResult turns the returned counts into one Pagination
 * row per state and binds them to the list. Whenever a screen started from here returns RESULT_OK,
 * the counts are fetched again.
 */
package fr.welnobex.activity.matos;

import edge.EdgeToEdgeHelper;

import app.ui.listeners.DashboardClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Session;

import app.ui.ListItemAdapter;

import fr.welnobex.R;

import base.ResultListener;

import app.callbacks.IntArrayCallback;

import app.model.Pagination;

import java.util.ArrayList;

import androidx.core.view.ViewCompat;

import app.obrotra.SoapRequestTask;

import insets.InsetsListener;

public class MatosActivity extends ResultListener implements IntArrayCallback {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public final void loadCounts() {
        int clientId = Session.get(this).getUserId();
        int siteToken = Session.get(this).getSiteId();
        SoapRequestTask task = new SoapRequestTask(clientId, siteToken, this);
        task.execute(new Integer[]{6});
    }

    @Override
    public final void onResult(int[] counts, int total) {
        int good = counts[0];
        int damaged = counts[1];
        int broken = counts[2];

        ArrayList elements = new ArrayList();
        ListView listView = this.findViewById(R.id.list_grid);

        // Pagination fields are reused as row data. page holds the state code (-3, -2, -1, the
        // same state values used in MatosDetailActivity and MatosListActivity), query holds the
        // label, limit holds the count, and total is always 0.
        Pagination items = new Pagination();
        items.page = -3;
        items.query = this.getString(R.string.matos_bon);
        items.total = 0;
        items.limit = good;
        elements.add(items);

        items = new Pagination();
        items.page = -2;
        items.query = this.getString(R.string.matos_degrade);
        items.total = 0;
        items.limit = damaged;
        elements.add(items);

        items = new Pagination();
        items.page = -1;
        items.query = this.getString(R.string.matos_hs);
        items.total = 0;
        items.limit = broken;
        elements.add(items);

        // Each reload replaces both the adapter and the item click listener.
        listView.setAdapter(new ListItemAdapter(this, elements));
        listView.setOnItemClickListener(new DashboardClickListener(15, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK triggers a reload, whatever the request code.
        if (resultCode == RESULT_OK) {
            loadCounts();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        this.setContentView(R.layout.activity_list);
        View root = this.findViewById(R.id.main);
        InsetsListener insetsListener = new InsetsListener(25);
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            this.getSupportActionBar().setTitle(R.string.materiel);
        }
        // Counts are requested before the shared list layout's new button is hidden.
        this.loadCounts();
        ((Button) this.findViewById(R.id.btn_new)).setVisibility(View.GONE);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
