/*
 * Lists pointage records for a date range with optional site, agent and reader filters, fetched
 * through SoapCallTask. onCreate loads today's records with every filter at -1. The filter menu
 * opens PointageFilterActivity with the current filter fields, and an OK result overwrites those
 * fields and reloads. loadPointages shows the progress view before starting the task.
 * onPointagesLoaded fills the list, hides the progress view and shows the no-result view when the
 * list is empty.
 */
package fr.welnobex.activity.pointages;

import edge.EdgeToEdgeHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.Nullable;

import app.model.Profile;

import app.obrotra.SoapCallTask;

import app.ui.ListItemAdapter;

import app.progress.ProgressHelper;

import fr.welnobex.R;

import base.ResultListener;

import app.callback.PointageListView;

import java.util.ArrayList;
import java.util.Calendar;

import androidx.core.view.ViewCompat;

import insets.InsetsListener;

public class PointageActivity extends ResultListener implements PointageListView {
    /**
     * null until a filter result arrives; the filter screen turns null into "-1".
     */
    public String readerId;
    /**
     * Filter state sent to the filter screen. All fields stay 0 until a filter result arrives,
     * because the first load in onCreate does not set them. Months are used as 1-based when
     * building date strings.
     */
    public int siteId, agentId, startYear, startMonth, startDay, endYear, endMonth, endDay;
    public View progressView, contentView;
    public static final int NONE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);

        setContentView(R.layout.activity_list);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main),new InsetsListener(6));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.cle_historique);

        }

        Button btnNew = findViewById(R.id.btn_new);
        btnNew.setVisibility(View.GONE);

        progressView = findViewById(R.id.attente_progress);
        contentView = findViewById(R.id.layoutMain);

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH counts from 0, hence month + 1: March is 2, giving "-03-"; with day 5
        // this yields "Y-03-05".
        String selectedDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
        // The same day serves as start and end, with site, agent and reader all at -1.
        loadPointages(selectedDate, selectedDate, -1, -1, "-1");
    }

    public final void loadPointages(String dateStart, String dateEnd, int idSite, int idAgent, String idLecteur) {
        // Content stays hidden behind the progress view until onPointagesLoaded switches back.
        ProgressHelper.from(this).showProgress(true, progressView, contentView);

        int codeUtil = androidx.fragment.app.Session.get(this).getUserId();

        // The session's site id is used unless it is -1; then the "paramIdSite" preference is
        // read, and it is still -1 when absent.
        int paramIdSite = androidx.fragment.app.Session.get(this).getSiteId();
        if (paramIdSite == -1) {
            SharedPreferences settings = androidx.fragment.app.Session.get(this).preferences;
            paramIdSite = settings.getInt("paramIdSite", -1);
        }

        // Arguments are the operation name, start date, end date with " 23:59:59" appended so the
        // whole last day is included, then reader, agent and site ids. The site filter goes in the
        // array, while paramIdSite goes to the constructor.
        new SoapCallTask(codeUtil, paramIdSite, this, null,this).execute(new String[]{"PointagesGet",dateStart, dateEnd + " 23:59:59", idLecteur, String.valueOf(idAgent), String.valueOf(idSite)});

    }

    @Override
    public final void onPointagesLoaded(ArrayList filteredPointages) {
        ListView mListView = (ListView) findViewById(R.id.list_grid);
        ListItemAdapter adapter = new ListItemAdapter(this, R.layout.activity_list, filteredPointages, 10);
        adapter.context = this;
        adapter.items = filteredPointages;
        mListView.setAdapter(adapter);

        ProgressHelper.from(this).showProgress(false, progressView, contentView);

        View noResult = findViewById(R.id.no_result);

        // An empty list shows the no_result view; otherwise it is hidden again, clearing the state
        // left by an earlier empty load.
        if(filteredPointages.size() == 0) {
            noResult.setVisibility(View.VISIBLE);
        } else {
            noResult.setVisibility(View.GONE);
        }
    }


    @Override
    public final void onPointageInserted(Profile mProfile) {

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_filtre, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes, then execution continues to the filter check and the super call.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        int itemId = item.getItemId();
        if(itemId == R.id.action_filtre) {
            Intent noteIntent = new Intent(this, PointageFilterActivity.class);

            // These keys must match those PointageFilterActivity reads. Before any filter, the
            // ints are 0 and readerId is null, which that screen turns into "-1" and today's
            // dates.
            noteIntent.putExtra("idLecteur", readerId);
            noteIntent.putExtra("idSite", siteId);
            noteIntent.putExtra("idAgent", agentId);
            noteIntent.putExtra("jdebut", startDay);
            noteIntent.putExtra("mdebut", startMonth);
            noteIntent.putExtra("adebut", startYear);
            noteIntent.putExtra("jfin", endDay);
            noteIntent.putExtra("mfin", endMonth);
            noteIntent.putExtra("afin", endYear);
            noteIntent.putExtra("depuisMCI", false);

            // onActivityResult reacts to any RESULT_OK without checking this code.
            startActivityForResult(noteIntent, 489);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            readerId = data.getStringExtra("idLecteur");
            // Each missing extra falls back to -1, or "-1" for the reader, before it is stored.
            if(readerId == null) readerId = "-1";

            siteId = data.getIntExtra("idSite", -1);
            agentId = data.getIntExtra("idAgent", -1);
            startDay = data.getIntExtra("jdebut", -1);
            startMonth = data.getIntExtra("mdebut", -1);
            startYear = data.getIntExtra("adebut", -1);
            endDay = data.getIntExtra("jfin", -1);
            endMonth = data.getIntExtra("mfin", -1);
            endYear = data.getIntExtra("afin", -1);


            // The month is formatted as received, without + 1: day 5 and month 3 give "Y-03-05".
            String dateStart = startYear + "-" + String.format("%02d", startMonth) + "-" + String.format("%02d", startDay);
            String dateEnd = endYear + "-" + String.format("%02d", endMonth) + "-" + String.format("%02d", endDay);

            loadPointages(dateStart, dateEnd, siteId, agentId, readerId);
        }
    }
}
