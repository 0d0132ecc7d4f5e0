/*
 * Runs a key inventory from the list of storages, through NFC scans, to the end report the Backend
 * records, and checks that a batch scan records each key. NFC reads are sent as new Intents to the
 * same activity through its controller. Results are delivered by calling onActivityResult by hand,
 * so each step's outcome is read back from the backend.
 */
package fr.welnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.model.Profile;
import app.model.Reservation;
import app.model.Settings;
import backend.Backend;
import fr.welnobex.activity.keys.AddListKeyActivity;
import fr.welnobex.activity.keys.CleInventaireNFCActivity;
import fr.welnobex.activity.keys.KeyInventaireEndActivity;
import fr.welnobex.activity.keys.KeyListInventaireActivity;

@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Support.startBackend();
        Support.loggedIn(RuntimeEnvironment.getApplication(), 1, 1, 20, "Paul Martin", -1);
    }

    @After
    public void stop() {
        Support.stopBackend(backend);
    }

    /**
     * Opens the inventory list, checks that it offers the one storage, clicks it and returns the
     * Intent that starts the inventory of that storage.
     */
    private Intent inventoryToRun() {
        KeyListInventaireActivity list = Robolectric.buildActivity(KeyListInventaireActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list_grid);
        Support.await(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Armoire à clés du poste", ((Reservation) rows.getAdapter().getItem(0)).status.label);
        rows.performItemClick(null, 0, 0);
        return Support.nextScreen(list);
    }

    @Test
    public void anInventoryScansTheKeysOfItsStorageAndEndsWithItsReport() {
        ActivityController<CleInventaireNFCActivity> controller = Robolectric.buildActivity(CleInventaireNFCActivity.class, inventoryToRun()).setup();
        CleInventaireNFCActivity run = controller.get();
        // The two keys of the storage must be loaded before a scan can be matched to one of them.
        Support.await(() -> run.scans.size() == 2);
        controller.newIntent(KeysTest.tag("04AAAA0001"));
        Support.await(() -> run.scans.stream().anyMatch(s -> s.validated));
        Settings scanned = run.scans.stream().filter(s -> s.validated).findFirst().get();
        assertEquals("Local technique", scanned.badge.label);
        assertTrue(scanned.date != null);
        // A row bound again to the unscanned key, which has no photo, keeps neither the photo nor
        // the strip of the scanned one.
        ListView rows = run.findViewById(R.id.list_grid);
        ListAdapter adapter = rows.getAdapter();
        // The scanned key's row is bound first, so its photo loads into the view.
        View row = adapter.getView(run.scans.indexOf(scanned), null, rows);
        ImageView photo = row.findViewById(R.id.imageCle);
        Support.await(() -> photo.getDrawable() != null);
        // The same row is then reused as convertView for the other key: 1 - index gives the other
        // of two positions, 0 to 1 or 1 to 0.
        adapter.getView(1 - run.scans.indexOf(scanned), row, rows);
        assertNull(photo.getDrawable());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.findViewById(R.id.viewOrder).getBackground()).getColor());
        // Cleared so the await cannot match a toast left over from an earlier step.
        ShadowToast.reset();
        controller.newIntent(KeysTest.tag("04AAAA0003"));
        Support.await(() -> run.getString(R.string.cle_hors_stockage).equals(ShadowToast.getTextOfLatestToast()));

        run.findViewById(R.id.btn_valide).performClick();
        Intent toEnd = Support.nextScreen(run);
        KeyInventaireEndActivity end = Robolectric.buildActivity(KeyInventaireEndActivity.class, toEnd).setup().get();
        // One of the storage's two keys was scanned, hence "1 / 2".
        assertTrue(end.info.startsWith("Armoire à clés du poste : 1 / 2"));
        end.obsInput.setText("Clé salle serveur prêtée");
        end.findViewById(R.id.fab).performClick();
        // The end screen's result goes back under request code 2, which leads to the inventory
        // being closed on the server.
        run.onActivityResult(2, android.app.Activity.RESULT_OK, shadowOf(end).getResultIntent());
        Support.await(() -> "true".equals(backend.byId("inventaire", 1).get("Fini")));
        // Success is the scanned share as a percent: 1 of 2 keys gives 50.0.
        assertEquals("50.0", backend.byId("inventaire", 1).get("Reussite"));
        assertEquals("Clé salle serveur prêtée", backend.byId("inventaire", 1).get("Commentaire"));
    }

    @Test
    public void eachKeyScannedInABatchIsRecordedAndNamedByTheServer() {
        ActivityController<AddListKeyActivity> controller = Robolectric.buildActivity(AddListKeyActivity.class).setup();
        AddListKeyActivity scans = controller.get();
        controller.newIntent(KeysTest.tag("04AAAA0002"));
        // The entry is added at once, with no await, while its server name arrives later.
        assertEquals(1, scans.scannedEntries.size());
        Profile row = scans.scannedEntries.get(0);
        Support.await(() -> row.verified);
        assertEquals("Clé Salle serveur", row.prefix);
        // The clocking lands at index 5, after the five rows already in the table.
        assertEquals("04AAAA0002", backend.table("pointage").get(5).get("Tag"));
    }
}
