/*
 * Runs one key inventory, passed as extra "inventaire". Every tag read asks GetCle_ByStock for a
 * matching key in the inventory's storage. A match is recorded with CleInventaire_InsertPointage,
 * and then the whole scan list is reloaded, so the list and the count always come from the server.
 * Ending starts KeyInventaireEndActivity under request 2, and its result sends
 * CleInventaire_FinInventaire with the success rate before the screen closes.
 */
package fr.welnobex.activity.keys;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Session;

import com.bumptech.glide.DeviceHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.actions.ActionClickListener;
import app.location.LocationProvider;
import app.model.Badge;
import app.model.Reservation;
import app.model.Settings;
import app.obrotra.InventorySyncTask;
import app.ui.ListItemAdapter;
import base.ResultListener;
import edge.EdgeToEdgeHelper;
import fr.welnobex.R;
import insets.InsetsListener;
import listeners.SyncCallback;

/**
 * A key inventory under way: the keys of its storage, those scanned so far marked. A key's tag read
 * is checked against the storage (GetCle_ByStock) and recorded (CleInventaire_InsertPointage).
 * Ending it goes through its report (KeyInventaireEndActivity), then CleInventaire_FinInventaire.
 */
public class CleInventaireNFCActivity extends ResultListener implements SyncCallback {

    public Reservation inventory;
    /**
     * Replaced whole by each load; it starts empty, so the counts are 0 before the first answer.
     */
    public ArrayList<Settings> scans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.enable(this);
        setContentView(R.layout.activity_inventaire);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetsListener(0));
        inventory = (Reservation) getIntent().getSerializableExtra("inventaire");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.inventaires);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.cle)));
        }
        findViewById(R.id.btn_valide).setOnClickListener(new ActionClickListener(19, this));
        load();
    }

    private void load() {
        // The answer arrives in onPointagesLoaded; this runs at start and after each recorded
        // scan.
        new InventorySyncTask(this, this).execute("CleInventaire_GetPointage", String.valueOf(inventory.code));
    }

    /**
     * Counts the entries marked validated: 3 validated out of 5 entries gives 3.
     */
    private int scanned() {
        int count = 0;
        for (Settings scan : scans) {
            count += scan.validated ? 1 : 0;
        }
        return count;
    }

    @Override
    public void onPointagesLoaded(ArrayList pointages) {
        // Kept for scanned() and the end report, which both read this list.
        scans = pointages;
        ListItemAdapter adapter = new ListItemAdapter(this, R.layout.activity_list, pointages, 5);
        adapter.context = this;
        adapter.items = pointages;
        ((ListView) findViewById(R.id.list_grid)).setAdapter(adapter);
        ((TextView) findViewById(R.id.txtInfo)).setText(getString(R.string.inventaire_info, inventory.status.label, scanned(), scans.size()));
    }

    /**
     * The key of the tag read, if it belongs to the storage: its scan recorded.
     */
    @Override
    public void onKeysLoaded(ArrayList keys) {
        // An empty answer means the tag matches no key in this storage, so nothing is recorded.
        if (keys.isEmpty()) {
            Toast.makeText(this, R.string.cle_hors_stockage, Toast.LENGTH_LONG).show();
            return;
        }
        // Only the first key returned is used.
        Badge key = (Badge) keys.get(0);
        LocationProvider location = LocationProvider.getInstance(this);
        // Arguments: inventory code, current time as dd-MM-yyyy HH:mm:ss, device id, key name and
        // code, latitude, longitude, two empty fields, and "true".
        new InventorySyncTask(this, this).execute("CleInventaire_InsertPointage", String.valueOf(inventory.code),
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime()), Session.get(this).getDeviceId(), key.name,
                String.valueOf(key.code), String.valueOf(location.latitude), String.valueOf(location.longitude), "", "", "true");
    }

    @Override
    public void onPointageInserted(Settings pointage) {
        // Reloads instead of appending, so the marks and counts match what the server recorded.
        load();
    }

    /**
     * The end of the inventory: its report first.
     */
    public static void submit(CleInventaireNFCActivity host) {
        Intent end = new Intent(host, KeyInventaireEndActivity.class);
        // The report gets the same summary as the screen's info line, as extra "info".
        end.putExtra("info", host.getString(R.string.inventaire_info, host.inventory.status.label, host.scanned(), host.scans.size()));
        host.startActivityForResult(end, 2);
    }

    /**
     * The report of the end: the inventory closed with it, and how much of it was found.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the report leaves the inventory open and this screen on.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            LocationProvider location = LocationProvider.getInstance(this);
            // The percentage of entries validated: 6 of 8 gives 75.0, and an empty list counts as
            // 100.
            double success = scans.isEmpty() ? 100 : 100.0 * scanned() / scans.size();
            // No listener is given, so the answer is not handled here, and the screen closes at
            // once.
            new InventorySyncTask(this, null).execute("CleInventaire_FinInventaire", String.valueOf(inventory.code),
                    new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime()), String.valueOf(location.latitude),
                    String.valueOf(location.longitude), data.getStringExtra("obs"), String.valueOf(success));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected boolean readsTags() {
        // Marks this screen as one that reads tags; their ids arrive in onTagRead.
        return true;
    }

    @Override
    protected void onTagRead(byte[] id) {
        // The tag id goes through DeviceHelpers.toHex, with the inventory's status code as the
        // storage filter.
        new InventorySyncTask(this, this).execute("GetCle_ByStock", DeviceHelpers.toHex(id), String.valueOf(inventory.status.code));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
