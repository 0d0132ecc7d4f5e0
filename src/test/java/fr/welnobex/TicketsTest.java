/*
 * Drives the ticket screens as user 1 on site 1: the list of tickets needing action, the detail
 * screen with its status spinner, attachments and location updates, the new-ticket form and the
 * three-step creation. Tickets are looked up through the list screen, whose rows are Schedule
 * objects matched by code. Each one is passed as the TicketObjet extra to build a detail screen,
 * so every check sees a ticket as the app loaded it. Writes are then read back from the backend's
 * rows.
 */
package fr.welnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import app.model.Label;
import app.model.Schedule;
import backend.Backend;
import fr.welnobex.activity.tickets.TicketCreateActivity;
import fr.welnobex.activity.tickets.TicketDetailActivity;
import fr.welnobex.activity.tickets.TicketListActivity;
import fr.welnobex.activity.tickets.TicketNewActivity;
import fr.welnobex.activity.tickets.create.TicketCreateContact;
import fr.welnobex.activity.tickets.create.TicketCreateSite;

@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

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

    private ListView ticketList(TicketListActivity list) {
        ListView rows = list.findViewById(R.id.list_grid);
        // Waits for a non-empty adapter, not just a set one, because callers read rows right
        // afterwards.
        Support.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return rows;
    }

    private Schedule ticket(int id) {
        // Builds a fresh list screen on each call, so the returned ticket reflects the latest
        // backend state; an unknown code fails the test.
        ListView rows = ticketList(Robolectric.buildActivity(TicketListActivity.class).setup().get());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Schedule) rows.getAdapter().getItem(i)).code == id) {
                return (Schedule) rows.getAdapter().getItem(i);
            }
        }
        throw new AssertionError("no ticket " + id);
    }

    private TicketDetailActivity detail(Schedule ticket) {
        // The detail screen takes the whole ticket as a serializable extra, so the list's Schedule
        // item is passed as it is.
        return Robolectric.buildActivity(TicketDetailActivity.class, new Intent().putExtra("TicketObjet", ticket)).setup().get();
    }

    @Test
    public void theTicketsNeedingActionListOpensATicket() {
        TicketListActivity list = Robolectric.buildActivity(TicketListActivity.class).setup().get();
        ListView rows = ticketList(list);
        assertEquals(2, rows.getAdapter().getCount());
        // Calling getView with no recycled view builds the row as the list would, so its agent
        // text and that text's parent can be checked.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Paul Martin", ((TextView) row.findViewById(R.id.txtAgent)).getText().toString());
        assertEquals(row.findViewById(R.id.agentAssignation), row.findViewById(R.id.txtAgent).getParent());
        rows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getSerializableExtra("TicketObjet"));
    }

    @Test
    public void aNewStatusWithItsCommentIsSavedAndShownOnTheNextLoad() {
        TicketDetailActivity detail = detail(ticket(1));
        Spinner statuses = detail.findViewById(R.id.spinner);
        Support.await(() -> statuses.getAdapter() != null);
        assertEquals("Nouveau", ((Label) statuses.getSelectedItem()).label);
        // Position 1 is the status after Nouveau; after reload it shows as En cours, and it is
        // stored as Statut 2.
        statuses.setSelection(1);
        ((EditText) detail.findViewById(R.id.ticket_newdesc)).setText("Plombier appelé");
        detail.findViewById(R.id.fab).performClick();
        Map<String, String> saved = backend.byId("ticket", 1);
        // The save runs in the background, so the test waits for the stored Statut instead of
        // reading it right after the click.
        Support.await(() -> saved.get("Statut").equals("2"));
        // The comment is appended to Historique after the new status name in brackets.
        assertTrue(saved.get("Historique").endsWith("(En cours) : Plombier appelé"));
        // Reloading the ticket through the list shows that the status and comment come back from
        // the server, not from the first screen.
        TicketDetailActivity again = detail(ticket(1));
        Spinner reloaded = again.findViewById(R.id.spinner);
        Support.await(() -> reloaded.getAdapter() != null);
        assertEquals("En cours", ((Label) reloaded.getSelectedItem()).label);
        assertTrue(((android.widget.TextView) again.findViewById(R.id.detail_comm)).getText().toString().contains("Plombier appelé"));
    }

    @Test
    public void aTicketOpenedWhileTheServerIsOutOfReachShowsNoStatusNorFile() {
        Schedule ticket = ticket(2);
        // Stopping the backend before the detail screen is built makes its loads fail; the screen
        // must still set an empty file list and leave the status spinner empty.
        backend.stop();
        TicketDetailActivity detail = detail(ticket);
        ListView files = detail.findViewById(R.id.list_doc);
        Support.await(() -> files.getAdapter() != null);
        assertEquals(0, files.getAdapter().getCount());
        assertEquals(0, ((Spinner) detail.findViewById(R.id.spinner)).getAdapter().getCount());
    }

    @Test
    public void theDetailFollowsThePositionOnlyWhileItShows() {
        // Granted before setup so that the screen registers its location listener; the test then
        // checks that pausing removes it and resuming adds it back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<TicketDetailActivity> controller = Robolectric.buildActivity(TicketDetailActivity.class, new Intent().putExtra("TicketObjet", ticket(1))).setup();
        LocationManager manager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        controller.pause();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        controller.resume();
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theNewTicketFormListsItsCategoriesAndShowsAPhotoTakenBeforeThem() throws Exception {
        // Only onCreate runs at first, so the photo result is delivered before the screen starts
        // and loads its categories.
        ActivityController<TicketNewActivity> controller = Robolectric.buildActivity(TicketNewActivity.class).create();
        TicketNewActivity create = controller.get();
        // Fills the file that imageHelper creates for the photo with a real image, as the camera
        // would.
        Files.write(create.imageHelper.createImageFile().toPath(), Files.readAllBytes(new File("stubs/resources/backend/files/imageUser/Event/vitre.png").toPath()));
        // Request code 1 with RESULT_OK makes the screen load that file into imgView; data is null
        // because the photo is read from the file, not from the intent.
        create.onActivityResult(1, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) create.findViewById(R.id.imgView)).getDrawable());
        controller.start().resume().visible();
        Spinner categories = create.findViewById(R.id.spinner);
        Support.await(() -> categories.getAdapter() != null);
        // The three categories come from the backend only once the screen has started.
        assertEquals(3, categories.getAdapter().getCount());
    }

    @Test
    public void anAttachmentIsDownloadedThenOpened() throws Exception {
        // A second file, with no extension, which the server sends as plain bytes.
        backend.insert("piecejointe", "Ticket", "2", "Nom", "Notice", "Chemin", "tickets/notice");
        // The files map is keyed by the served path, which is the row's Chemin under
        // assets/document/.
        backend.files.put("assets/document/tickets/notice", "Notice du lecteur".getBytes());
        TicketDetailActivity detail = detail(ticket(2));
        ListView files = detail.findViewById(R.id.list_doc);
        // Ticket 2 now has two attachments: the report from the backend's data at position 0, and
        // the one added above at position 1.
        Support.await(() -> files.getAdapter() != null && files.getAdapter().getCount() == 2);
        files.performItemClick(null, 0, 0);
        Intent[] chooser = new Intent[1];
        Support.await(() -> {
            Intent started = shadowOf(detail).getNextStartedActivity();
            // Other started intents are skipped, and a chooser already found is kept, since
            // getNextStartedActivity removes each intent it returns.
            chooser[0] = started != null && Intent.ACTION_CHOOSER.equals(started.getAction()) ? started : chooser[0];
            return chooser[0] != null;
        });
        // The chooser wraps the ACTION_VIEW intent that opens the downloaded file.
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File downloaded = new File(detail.downloadDir, "Rapport du lecteur.pdf");
        assertTrue(new String(Files.readAllBytes(downloaded.toPath())).contains("Erreur E42"));
        assertEquals("application/pdf", view.getType());
        files.performItemClick(null, 1, 1);
        // The attachment with no extension is saved under its name alone; only its download is
        // checked.
        Support.await(() -> new File(detail.downloadDir, "Notice").exists());
    }

    @Test
    public void aTicketIsCreatedThroughItsThreeStepsOnATypedSite() {
        TicketCreateActivity create = Robolectric.buildActivity(TicketCreateActivity.class).setup().get();
        create.findViewById(R.id.btn_new).performClick();
        // With an empty title, the first step sets an error on the title field and starts no
        // screen.
        assertNotNull(create.editTitle.getError());
        assertEquals(null, Support.nextScreen(create));
        create.editTitle.setText("Porte bloquée");
        create.editObservation.setText("La porte du quai ne ferme plus");
        create.findViewById(R.id.btn_new).performClick();
        // Each step passes what it has collected to the next screen through the intent; the site
        // is typed, not picked.
        Intent toSite = Support.nextScreen(create);
        TicketCreateSite site = Robolectric.buildActivity(TicketCreateSite.class, toSite).setup().get();
        site.nameInput.setText("Parking Nord");
        site.findViewById(R.id.btn_new).performClick();
        TicketCreateContact contact = Robolectric.buildActivity(TicketCreateContact.class, Support.nextScreen(site)).setup().get();
        contact.contactNameInput.setText("Roux");
        contact.findViewById(R.id.btn_new).performClick();
        // The contact step finishes at once and the ticket is sent in the background, so the test
        // waits for the ticket table to reach four rows.
        assertTrue(contact.isFinishing());
        Support.await(() -> backend.table("ticket").size() == 4);
        // Index 3 is the fourth row, the ticket just created after the three already stored.
        Map<String, String> created = backend.table("ticket").get(3);
        assertEquals("Porte bloquée", created.get("Titre"));
        // The typed site name becomes a site row of its own, which the ticket's Site field refers
        // to.
        assertEquals("Parking Nord", backend.byId("site", created.get("Site")).get("Nom"));
        // The contact fields are appended to the description, with the empty ones left between the
        // separators.
        assertTrue(created.get("Description").endsWith("Contact: Roux -  - "));
        Schedule shown = ticket(Integer.parseInt(created.get("Id")));
        // Read back through the list, the new ticket shows the typed site as its organizer name.
        assertEquals("Parking Nord", shown.organizer.name);
    }
}
