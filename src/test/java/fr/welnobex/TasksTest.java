/*
 * Follows the task screens as user 2 on site 1: the counts per state, the list for one state, and
 * the detail screen that reports a task with an observation. Once the report is confirmed in its
 * dialog, the test checks the stored task row. It also checks that a fresh counts screen shows one
 * task moved between the first two states.
 */
package fr.welnobex;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.model.Member;
import app.model.Pagination;
import backend.Backend;
import fr.welnobex.activity.tache.TacheActivity;
import fr.welnobex.activity.tache.TacheDetailActivity;
import fr.welnobex.activity.tache.TacheListActivity;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Support.startBackend();
        Support.loggedIn(RuntimeEnvironment.getApplication(), 2, 1, 25, "Lea Durand", -1);
    }

    @After
    public void stop() {
        Support.stopBackend(backend);
    }

    @Test
    public void theTasksAreCountedByStateListedThenReportedAndTheCountsFollow() {
        TacheActivity tasks = Robolectric.buildActivity(TacheActivity.class).setup().get();
        ListView counts = Support.rows(tasks);
        // Each row is a Pagination whose limit holds the number of tasks in that state; the first
        // two states both start at 1.
        assertEquals(1, ((Pagination) counts.getAdapter().getItem(0)).limit);
        assertEquals(1, ((Pagination) counts.getAdapter().getItem(1)).limit);
        counts.performItemClick(null, 0, 0);
        TacheListActivity list = Robolectric.buildActivity(TacheListActivity.class, Support.nextScreen(tasks)).setup().get();
        Member task = (Member) Support.rows(list).getAdapter().getItem(0);
        assertEquals("Fermeture du parking", task.label);
        Support.rows(list).performItemClick(null, 0, 0);
        TacheDetailActivity detail = Robolectric.buildActivity(TacheDetailActivity.class, Support.nextScreen(list)).setup().get();
        detail.obsInput.setText("Barrière baissée");
        detail.findViewById(R.id.btn_valide).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Support.await(detail::isFinishing);
        // Task 1 must be stored with Etat 2 and the typed observation.
        assertEquals("2", backend.find("tache", "ID", "1").get("Etat"));
        assertEquals("Barrière baissée", backend.find("tache", "ID", "1").get("Obs"));
        // A new counts screen is built instead of reusing the first, so the counts are loaded
        // again: 1 and 1 become 0 and 2.
        ListView after = Support.rows(Robolectric.buildActivity(TacheActivity.class).setup().get());
        assertEquals(0, ((Pagination) after.getAdapter().getItem(0)).limit);
        assertEquals(2, ((Pagination) after.getAdapter().getItem(1)).limit);
    }
}
