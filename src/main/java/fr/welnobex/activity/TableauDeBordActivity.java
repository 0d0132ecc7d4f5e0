/*
 * Dashboard that shows one row for each category, with the sum of that category's counts. onCreate
 * starts six SoapRequestTask requests, one for each category code, each carrying the session's
 * user and site ids and this activity as callback. Each answer comes back through onResult, which
 * builds a Pagination row, puts it at the index fixed for its code and rebinds the list.
 */
package fr.welnobex.activity;

import app.ui.listeners.DashboardClickListener;

import android.os.Bundle;

import androidx.fragment.app.Session;

import app.obrotra.SoapRequestTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.ui.ListItemAdapter;

import fr.welnobex.R;

import base.ResultListener;

import app.callbacks.IntArrayCallback;

import app.model.Pagination;

import java.util.ArrayList;

public class TableauDeBordActivity extends ResultListener implements IntArrayCallback {

    public ArrayList<Pagination> items;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.tableauDeBord);
        }
        Button mbtnnew = findViewById(R.id.btn_new);
        mbtnnew.setVisibility(View.GONE);

        items = new ArrayList<>();
        listView = findViewById(R.id.list_grid);

        // One count a category. AsyncTask runs them one after the other, so their rows arrive in
        // this order.
        for (int procedure : new int[]{2, 3, 5, 6, 7, 9}) {
            new SoapRequestTask(Session.get(this).getUserId(), Session.get(this).getSiteId(), this).execute(new Integer[]{procedure});
        }
    }

    public ListItemAdapter adapter;

    @Override
    public void onResult(int[] count, int color) {

        // The row's figure is the sum of every count returned: {3, 4} gives 7, and an empty array
        // gives 0.
        int totalCount = 0;
        for (int i = 0; i < count.length; i++) {
            totalCount += count[i];
        }

        String label = "";
        int icon = 0;

        // A code other than 2, 3, 5, 6, 7 or 9 keeps an empty label and icon 0, and its row is
        // built but never added.
        switch (color){
            case 2:
                label = getString(R.string.evenement);
                icon = R.drawable.round_error_outline_24;
                break;
            case 3:
                label = getString(R.string.visiteur);
                icon = R.drawable.round_group_24;
                break;
            case 5:
                label = getString(R.string.taches);
                icon = R.drawable.round_format_list_numbered_24;
                break;
            case 6:
                label = getString(R.string.materiel);
                icon = R.drawable.round_phone_android_24;
                break;
            case 7:
                label = getString(R.string.messages);
                icon = R.drawable.round_mail_outline_24;
                break;
            case 9:
                label = getString(R.string.journal);
                icon = R.drawable.round_file_copy_24;
                break;
        }

        // The Pagination fields are reused for display: page holds the category code, query the
        // label, total the icon resource and limit the summed count.
        Pagination item = new Pagination();
        item.page = color;
        item.query = label;
        item.total = icon;
        item.limit = totalCount;
        // add(index) needs an index no greater than the list size, so rows must arrive in code
        // order. Code 2 lands at 0 on the empty list, then code 3 at 1. A code arriving before its
        // predecessors throws IndexOutOfBoundsException.
        if (color == 2) items.add(0, item);
        else if (color == 3) items.add(1, item);
        else if (color == 5) items.add(2, item);
        else if (color == 6) items.add(3, item);
        else if (color == 7) items.add(4, item);
        else if (color == 9) items.add(5, item);

        // The adapter wraps the same list and is created once. Setting it again on each result
        // makes the list view show the new row.
        if(adapter == null){
            adapter = new ListItemAdapter(this, items);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DashboardClickListener(9, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
