/*
 * Lists the inventories from Cle_GetInventaire; tapping one starts CleInventaireNFCActivity with
 * the row as extra "inventaire", under request code 1.
 */
package fr.welnobex.activity.keys;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import app.obrotra.InventorySyncTask;
import base.ListScreen;
import fr.welnobex.R;
import listeners.SyncCallback;

/**
 * The key inventories to do on the site (Cle_GetInventaire); one chosen is run.
 */
public class KeyListInventaireActivity extends ListScreen implements SyncCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList(R.string.inventaires);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.cle)));
        }
        // Hidden, since inventories are only run from this screen. CleInventaireNFCActivity casts
        // the tapped row to Reservation, so the list must hold Reservation items.
        findViewById(R.id.btn_new).setVisibility(View.GONE);
        ((ListView) findViewById(R.id.list_grid)).setOnItemClickListener((parent, view, position, id) ->
                startActivityForResult(new Intent(this, CleInventaireNFCActivity.class).putExtra("inventaire", (java.io.Serializable) parent.getItemAtPosition(position)), 1));
        load();
    }

    @Override
    protected void fetch() {
        // Takes no argument besides the method name; the list comes back to onInventairesLoaded.
        new InventorySyncTask(this, this).execute("Cle_GetInventaire");
    }

    @Override
    public void onInventairesLoaded(ArrayList inventaires) {
        showList(inventaires, 6);
    }

}
