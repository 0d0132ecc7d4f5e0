package fr.welnobex.activity.visiteur;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import java.util.ArrayList;

import app.callback.VisitorListener;
import app.model.Visitor;
import app.obrotra.SoapCallTask;
import app.progress.ProgressHelper;
import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;

/**
 * The visitors present of a kind (GetVisiteurs), with their photo, each opening their detail.
 */
public class VisiteurListActivity extends ResultListener implements VisitorListener {

    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_list);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.visiteur);
        }
        findViewById(R.id.btn_new).setVisibility(View.GONE);
        type = getIntent().getIntExtra("type", -1);
        ((ListView) findViewById(R.id.list_grid)).setOnItemClickListener((parent, view, position, id) ->
                startActivityForResult(new Intent(this, VisiteurDetailActivity.class).putExtra("visiteur", (Visitor) parent.getItemAtPosition(position)), 12));
        load();
    }

    private void load() {
        ProgressHelper.from(this).showProgress(true, findViewById(R.id.attente_progress), findViewById(R.id.layoutMain));
        new SoapCallTask(Session.get(this).getUserId(), Session.get(this).getSiteId(), this, this).execute(new String[]{"GetVisiteurs", "-1", String.valueOf(type)});
    }

    @Override
    public void onListLoaded(ArrayList visitors) {
        showList(visitors, 13);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            load();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
