/*
 * Robolectric tests of the visitor screens, run against a local Backend that is started from its
 * seed data for each test, with the app set up by Support.loggedIn for the user "Paul Martin". One
 * test goes from the counts screen to one kind's list and on to the detail screen, then checks how
 * a reused row handles photos. One confirms a visitor's exit and reads the changed records back.
 * One checks that the new-visitor form refuses missing fields, then finds the saved record.
 * Screens opened by a click are built from the Intent they started.
 */
package fr.welnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import app.model.Pagination;
import app.model.Visitor;
import app.ui.ListItemAdapter;
import backend.Backend;
import fr.welnobex.activity.visiteur.VisiteurActivity;
import fr.welnobex.activity.visiteur.VisiteurDetailActivity;
import fr.welnobex.activity.visiteur.VisiteurListActivity;
import fr.welnobex.activity.visiteur.VisiteurNewActivity;

@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        // Each test gets a new Backend, which reloads the seed when it is built, so an exit or
        // insert made by one test is never seen by the next.
        backend = Support.startBackend();
        Support.loggedIn(RuntimeEnvironment.getApplication(), 1, 1, 20, "Paul Martin", -1);
    }

    @After
    public void stop() {
        Support.stopBackend(backend);
    }

    /**
     * Builds a fresh list of the given kind from its "type" extra and returns its first visitor;
     * present(1) is the visitor with visiteur1.png and equipment RAD-001.
     */
    private Visitor present(int type) {
        return (Visitor) Support.rows(Robolectric.buildActivity(VisiteurListActivity.class, new Intent().putExtra("type", type)).setup().get()).getAdapter().getItem(0);
    }

    @Test
    public void theVisitorsPresentAreCountedByKindAndListed() {
        VisiteurActivity visitors = Robolectric.buildActivity(VisiteurActivity.class).setup().get();
        ListView counts = Support.rows(visitors);
        // Each count row holds its number in limit: the seed has one visitor present of each of
        // the first two kinds.
        assertEquals(1, ((Pagination) counts.getAdapter().getItem(0)).limit);
        assertEquals(1, ((Pagination) counts.getAdapter().getItem(1)).limit);
        // Tapping position 1, the second kind, only starts the list screen; nextScreen returns
        // that Intent so the list can be built with its extras.
        counts.performItemClick(null, 1, 1);
        VisiteurListActivity list = Robolectric.buildActivity(VisiteurListActivity.class, Support.nextScreen(visitors)).setup().get();
        Visitor driver = (Visitor) Support.rows(list).getAdapter().getItem(0);
        // The field named city holds the vehicle plate: the new-visitor test shows cityInput's
        // text saved as Immat.
        assertEquals("AB-123-CD", driver.city);
        Support.rows(list).performItemClick(null, 0, 0);
        assertEquals(VisiteurDetailActivity.class.getName(), Support.nextScreen(list).getComponent().getClassName());
        assertTrue(present(1).getPhotoUrl().endsWith("/imageUser/Visiteur/visiteur1.png"));

        // A row shown again for a visitor without a photo loses the photo of the one before.
        ListView present = Support.rows(Robolectric.buildActivity(VisiteurListActivity.class, new Intent().putExtra("type", 1)).setup().get());
        ListItemAdapter adapter = (ListItemAdapter) present.getAdapter();
        View row = adapter.getView(0, null, present);
        ImageView photo = row.findViewById(R.id.imgVisiteur);
        // The photo is fetched from the backend's GET handler and set later, so the test waits for
        // it before keeping it.
        Support.await(() -> photo.getDrawable() != null);
        Drawable photoOfJulie = photo.getDrawable();
        // Adding the driver gives position 1, which is drawn into the same row, as a ListView does
        // when it reuses a row.
        adapter.items.add(driver);
        adapter.getView(1, row, present);
        assertNotSame(photoOfJulie, photo.getDrawable());
    }

    @Test
    public void aVisitorLeavesAfterTheExitIsConfirmed() {
        VisiteurDetailActivity detail = Robolectric.buildActivity(VisiteurDetailActivity.class, new Intent().putExtra("visiteur", present(1))).setup().get();
        detail.findViewById(R.id.btnSortie).performClick();
        // The exit button asks for confirmation first, and the dialog lists what the visitor still
        // holds, here RAD-001.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("RAD-001 - Radio portative"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming does not finish the screen at once, so the test waits for isFinishing before
        // it reads the backend.
        Support.await(detail::isFinishing);
        Map<String, String> left = backend.find("visiteur", "ID", "1");
        assertEquals("true", left.get("Sorti"));
        // Leaving hands the equipment back: its Visiteur field is emptied.
        assertEquals("", backend.find("materiel", "ID", "1").get("Visiteur"));
        ListView rows = Support.rows(Robolectric.buildActivity(VisiteurListActivity.class, new Intent().putExtra("type", 1)).setup().get());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void aNewVisitorNeedsTheirNameReasonAndVehicleThenIsRecorded() {
        VisiteurNewActivity create = Robolectric.buildActivity(VisiteurNewActivity.class).setup().get();
        // Spinner position 1 is stored by the backend as Type "2", as checked below.
        create.scoreSpinner.setSelection(1);
        create.findViewById(R.id.fab).performClick();
        assertNotNull(create.lastNameInput.getError());
        assertNotNull(create.cityInput.getError());
        assertNull(Support.nextScreen(create));
        create.lastNameInput.setText("Garcia");
        create.firstNameInput.setText("Tom");
        create.notesInput.setText("Enlèvement des palettes");
        create.cityInput.setText("EF-456-GH");
        create.findViewById(R.id.fab).performClick();
        // The result is set straight away, but the record reaches the backend later, so the test
        // polls for it.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Support.await(() -> backend.find("visiteur", "Nom", "Garcia") != null);
        Map<String, String> saved = backend.find("visiteur", "Nom", "Garcia");
        assertEquals("2", saved.get("Type"));
        assertEquals("EF-456-GH", saved.get("Immat"));
        // The host is the name given to Support.loggedIn in start().
        assertEquals("Paul Martin", saved.get("Accueilli"));
    }
}
