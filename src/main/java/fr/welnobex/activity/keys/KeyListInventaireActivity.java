package fr.welnobex.activity.keys;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

import app.obrotra.InventorySyncTask;
import app.progress.ProgressHelper;
import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;
import listeners.SyncCallback;

/**
 * The key inventories to do on the site (Cle_GetInventaire); one chosen is run.
 */
public class KeyListInventaireActivity extends ResultListener implements SyncCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_list);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.inventaires);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.cle)));
        }
        findViewById(R.id.btn_new).setVisibility(View.GONE);
        ((ListView) findViewById(R.id.list_grid)).setOnItemClickListener((parent, view, position, id) ->
                startActivityForResult(new Intent(this, CleInventaireNFCActivity.class).putExtra("inventaire", (java.io.Serializable) parent.getItemAtPosition(position)), 1));
        load();
    }

    private void load() {
        ProgressHelper.from(this).showProgress(true, findViewById(R.id.attente_progress), findViewById(R.id.layoutMain));
        new InventorySyncTask(this, this).execute("Cle_GetInventaire");
    }

    @Override
    public void onInventairesLoaded(ArrayList inventaires) {
        showList(inventaires, 6);
    }

    /**
     * An inventory ended: the list follows, and so does the keys tab's count.
     */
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
