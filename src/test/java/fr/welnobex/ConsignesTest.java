/*
 * Runs the instruction screens under Robolectric against a test backend that is started before
 * each test and stopped after it, with a user already logged in. The list screen loads the
 * instructions and stores the unread count in the session preferences. Opening a row starts the
 * detail screen, and the open helper builds that screen from the intent the list started. Backend
 * writes happen asynchronously, so the tests poll with Support.await.
 */
package fr.welnobex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import app.model.Article;
import backend.Backend;
import fr.welnobex.activity.consigne.ConsigneActivity;
import fr.welnobex.activity.consigne.ConsigneListActivity;

@RunWith(RobolectricTestRunner.class)
public class ConsignesTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Support.startBackend();
        Support.loggedIn(RuntimeEnvironment.getApplication(), 2, 1, 25, "Lea Durand", 1);
    }

    @After
    public void stop() {
        Support.stopBackend(backend);
    }

    private static int unread() {
        // The default -1 means no count is stored yet, so a wait for a real count cannot pass by
        // accident.
        return Session.get(RuntimeEnvironment.getApplication()).preferences.getInt("NB_CONSIGNES_NON_LUES", -1);
    }

    private static ConsigneActivity open(int position) {
        ConsigneListActivity list = Robolectric.buildActivity(ConsigneListActivity.class).setup().get();
        Support.rows(list).performItemClick(null, position, position);
        // Building the detail screen from the intent the list actually started gives it exactly
        // the extras a user would get.
        return Robolectric.buildActivity(ConsigneActivity.class, Support.nextScreen(list)).setup().get();
    }

    @Test
    public void theListShowsTheNewestFirstCountsTheUnreadAndOpensOneOnlyInService() {
        ConsigneListActivity list = Robolectric.buildActivity(ConsigneListActivity.class).setup().get();
        ListView rows = Support.rows(list);
        assertEquals("Badges visiteurs", ((Article) rows.getAdapter().getItem(0)).title);
        assertEquals("Évacuation incendie", ((Article) rows.getAdapter().getItem(1)).title);
        // The count is written only after the list loads, so it is awaited; both instructions
        // start unread.
        Support.await(() -> unread() == 2);
        rows.performItemClick(null, 0, 0);
        Intent opened = Support.nextScreen(list);
        assertEquals(ConsigneActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Badges visiteurs", ((Article) opened.getSerializableExtra("Consigne")).title);

        // The session change affects only lists built afterwards; in that state, clicking a row
        // must start nothing.
        Session.get(list).setVacationId(-1);
        ConsigneListActivity outOfService = Robolectric.buildActivity(ConsigneListActivity.class).setup().get();
        ListView others = Support.rows(outOfService);
        others.performItemClick(others, 0, 0);
        assertNull(Support.nextScreen(outOfService));
    }

    @Test
    public void anInstructionIsAcknowledgedOnceAndTheUnreadCountFollows() {
        ConsigneActivity instruction = open(0);
        assertTrue(Support.texts(instruction).contains("Tout visiteur porte un badge visible."));
        Support.await(() -> instruction.validateButton.getVisibility() == View.VISIBLE);
        instruction.checkBox.setChecked(true);
        // After the box is checked, the click must finish the screen with RESULT_OK.
        instruction.validateButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(instruction).getResultCode());
        Support.await(() -> "true".equals(backend.find("consignecheck", "Cle", "2/2").get("Accepte")));
        ConsigneListActivity list = Robolectric.buildActivity(ConsigneListActivity.class).setup().get();
        Support.rows(list);
        // A fresh list must drop the count from 2 to 1 once one instruction is accepted.
        Support.await(() -> unread() == 1);
        ConsigneActivity again = open(0);
        Support.await(() -> backend.find("consignecheck", "Cle", "2/2").get("Lu") != null);
        // Reopening an accepted instruction marks it read on the backend and hides the button, so
        // it cannot be acknowledged twice.
        assertEquals(View.GONE, again.validateButton.getVisibility());
    }

    @Test
    public void aDocumentIsDownloadedAndHandedToAViewer() throws Exception {
        ConsigneActivity instruction = open(1);
        LinearLayout documents = instruction.findViewById(R.id.list_doc_pj);
        Support.await(() -> documents.getChildCount() == 1);
        documents.getChildAt(0).performClick();
        // The download runs in the background, so the test waits for the viewer intent before
        // taking it.
        Support.await(() -> shadowOf(instruction).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(instruction).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("fr.welnobex.fileprovider", viewer.getData().getAuthority());
        assertEquals("Plan d'évacuation", viewer.getData().getLastPathSegment());
        File saved = new File(instruction.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Plan d'évacuation");
        try (InputStream served = getClass().getResourceAsStream("/backend/files/assets/document/consignes/plan-evacuation.pdf")) {
            // The file saved under the document title must match the served file byte for byte.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }
}
