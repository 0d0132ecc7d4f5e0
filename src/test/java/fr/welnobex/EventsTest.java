/*
 * Drives the event screens under Robolectric against a Backend that is started before each test
 * and stopped after it. The screens covered are the summary that counts events by state, the list
 * of one state, the detail screen that moves an event to another state, and the creation screen
 * that sends a photo. Each test builds the activities itself, passes the Intent one screen started
 * into the build of the next, and then checks the rows the backend holds.
 */
package fr.welnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import app.model.EventItem;
import app.model.Pagination;
import backend.Backend;
import fr.welnobex.activity.event.EventActivity;
import fr.welnobex.activity.event.EventDetailActivity;
import fr.welnobex.activity.event.EventListActivity;
import fr.welnobex.activity.event.EventNewActivity;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Set in start and stopped in stop; tests read its tables to see what the screens sent.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Support.startBackend();
        // The display name given here is the one the detail test later expects in front of the
        // saved comment.
        Support.loggedIn(RuntimeEnvironment.getApplication(), 1, 1, 20, "Paul Martin", -1);
    }

    @After
    public void stop() {
        Support.stopBackend(backend);
    }

    @Test
    public void theEventsScreenCountsThemByStateAndOpensTheirList() {
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        ListView rows = Support.rows(events);
        // Each summary row is a Pagination whose limit carries that state's count; the last test
        // sees row 0 go from 1 to 2 after it creates one new event.
        assertEquals(1, ((Pagination) rows.getAdapter().getItem(0)).limit);
        assertEquals(1, ((Pagination) rows.getAdapter().getItem(1)).limit);
        rows.performItemClick(null, 0, 0);
        Intent list = Support.nextScreen(events);
        // The default 0 differs from the expected -1, so a missing extra fails here rather than
        // passing by chance.
        assertEquals(-1, list.getIntExtra("type", 0));
        EventListActivity urgent = Robolectric.buildActivity(EventListActivity.class, list).setup().get();
        ListView events2 = Support.rows(urgent);
        assertEquals(1, events2.getAdapter().getCount());
        assertEquals("Porte forcée", ((EventItem) events2.getAdapter().getItem(0)).title);
        events2.performItemClick(null, 0, 0);
        assertEquals(EventDetailActivity.class.getName(), Support.nextScreen(urgent).getComponent().getClassName());
    }

    @Test
    public void anEventsNewStateNeedsACommentAndIsSaved() {
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class, new Intent().putExtra("type", -1)).setup().get();
        EventItem event = (EventItem) Support.rows(list).getAdapter().getItem(0);
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, new Intent().putExtra("event", event)).setup().get();
        ((Spinner) detail.findViewById(R.id.spinner)).setSelection(2);
        // Saving with the third state chosen and no comment must set an error on the comment field
        // instead of saving.
        detail.findViewById(R.id.fab).performClick();
        assertNotNull(detail.commentInput.getError());
        detail.commentInput.setText("Porte refermée");
        detail.findViewById(R.id.fab).performClick();
        Map<String, String> saved = backend.find("event", "ID", "2");
        Support.await(() -> "-2".equals(saved.get("idStatut")));
        // Only the end is compared: the observation ends with the user's name, a colon and the
        // comment, and may carry earlier text before it.
        assertTrue(saved.get("Observation").endsWith("Paul Martin : Porte refermée"));
    }

    @Test
    public void aNewEventWithItsPhotoIsSentThenListedAndCounted() throws Exception {
        EventNewActivity create = Robolectric.buildActivity(EventNewActivity.class).setup().get();
        Spinner categories = create.findViewById(R.id.spinner);
        Support.await(() -> categories != null && categories.getAdapter() != null);
        assertEquals(3, categories.getAdapter().getCount());
        create.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.layout_error).getVisibility());
        assertEquals(create.getString(R.string.champObligatoire), ((TextView) create.findViewById(R.id.text_error)).getText().toString());

        byte[] photo = Files.readAllBytes(new File("stubs/resources/backend/files/imageUser/Event/vitre.png").toPath());
        // No camera runs. The photo bytes are written into the file cameraHelper creates, then
        // request code 1 is delivered with RESULT_OK and no data Intent, so the activity has to
        // take the picture from that file.
        File file = create.cameraHelper.createImageFile();
        Files.write(file.toPath(), photo);
        create.onActivityResult(1, Activity.RESULT_OK, null);
        ((EditText) create.findViewById(R.id.event_titre)).setText("Fenêtre ouverte");
        ((EditText) create.findViewById(R.id.event_desc)).setText("Bureau 204");
        create.eventCheckBox.setChecked(true);
        create.findViewById(R.id.fab).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The result text joins title and description with " : ", so "Fenêtre ouverte" and "Bureau
        // 204" give "Fenêtre ouverte : Bureau 204".
        assertEquals("Fenêtre ouverte : Bureau 204", shadowOf(create).getResultIntent().getStringExtra("obs"));
        Support.await(() -> backend.find("event", "Description", "Fenêtre ouverte") != null);
        Map<String, String> saved = backend.find("event", "Description", "Fenêtre ouverte");
        // A new event gets state -1, the type that the first summary row opens.
        assertEquals("-1", saved.get("idStatut"));
        // The Photo column holds the file name the backend serves under /imageUser/Event/; equal
        // bytes show the upload arrived whole.
        try (InputStream served = new URL(backend.url() + "/imageUser/Event/" + saved.get("Photo")).openStream()) {
            assertTrue(Arrays.equals(photo, served.readAllBytes()));
        }
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        assertEquals(2, ((Pagination) Support.rows(events).getAdapter().getItem(0)).limit);
    }
}
