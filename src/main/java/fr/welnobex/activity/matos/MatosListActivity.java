/*
 * Lists the equipment in one state, chosen by the "type" extra, with that state's label added to
 * the title. loadMateriel shows the progress view and runs SoapCallTask "GetMatos" with -1 and the
 * type, passing this activity in both listener slots. When a screen started from here returns
 * RESULT_OK, the list is reloaded and this activity also sets RESULT_OK, so its own caller sees
 * the change.
 */
package fr.welnobex.activity.matos;

import edge.EdgeToEdgeHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Session;

import app.progress.ProgressHelper;

import fr.welnobex.R;

import base.ResultListener;

import app.callback.MaterielListener;


import androidx.core.view.ViewCompat;

import app.obrotra.SoapCallTask;

import insets.InsetsListener;

public class MatosListActivity extends ResultListener implements MaterielListener {
    public static final int DEFAULT_VALUE;
    public int type;
    public View progressView;
    public View layoutView;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Each call shows the progress view again before the request starts.
     */
    public final void loadMateriel(int type) {
        int userId = Session.get(this).getUserId();
        int siteToken = Session.get(this).getSiteId();
        ProgressHelper.from(this).showProgress(true, progressView, layoutView);

        SoapCallTask task = new SoapCallTask(userId, siteToken, this, this);
        task.execute(new String[]{"GetMatos", String.valueOf(-1), String.valueOf(type)});
    }

    /**
     * Required by MaterielListener; this screen shows no status counts.
     */
    @Override
    public final void onStatusCountsLoaded(int[] counts, int total) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the list with the stored type, whatever the request code.
        if (resultCode == RESULT_OK) {
            this.loadMateriel(type);
            this.setResult(RESULT_OK);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        this.setContentView(R.layout.activity_list);
        View root = this.findViewById(R.id.main);
        InsetsListener insetsListener = new InsetsListener(27);
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);

        progressView = this.findViewById(R.id.attente_progress);
        layoutView = this.findViewById(R.id.layoutMain);

        // A missing "type" extra defaults to -3, the matos_bon state.
        this.type = this.getIntent().getIntExtra("type", -3);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            String title = this.getString(R.string.materiel);
            // For example, type -2 gives the materiel label, " - " and the matos_degrade label.
            // Any value other than -3 or -2, including -1, gets the matos_hs label.
            title = type == -3 ? title + " - " + this.getString(R.string.matos_bon) :
                    type == -2 ? title + " - " + this.getString(R.string.matos_degrade) :
                            title + " - " + this.getString(R.string.matos_hs);
            this.getSupportActionBar().setTitle(title);
        }
        Button button = this.findViewById(R.id.btn_new);
        // The shared list layout's new button is hidden; this screen offers no creation.
        button.setVisibility(View.GONE);

        loadMateriel(this.type);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
