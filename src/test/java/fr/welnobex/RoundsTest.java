/*
 * Follows a round of checkpoints: started with a first checkpoint, clocked by NFC tags and ended
 * with a report the Backend stores. It also covers taking a round up again after its screen is
 * closed, and refusing to end one when the server cannot record it. Further tests cover the
 * clocking report sent from the home tab and the clocking list with its site filter. The current
 * round id is kept in Session, so each test reads it there; it reads -1 once a round has ended.
 */
package fr.welnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import app.model.Profile;
import app.ui.fragments.MciFragment;
import backend.Backend;
import fr.welnobex.activity.AccueilActivity;
import fr.welnobex.activity.pointages.ObrotraActivity;
import fr.welnobex.activity.pointages.ParcoursEndActivity;
import fr.welnobex.activity.pointages.PointageActivity;
import fr.welnobex.activity.pointages.PointageFilterActivity;
import fr.welnobex.activity.pointages.PointageObsActivity;

@RunWith(RobolectricTestRunner.class)
public class RoundsTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Support.startBackend();
        // Unlike the other suites, the last login value is 1 here.
        Support.loggedIn(RuntimeEnvironment.getApplication(), 1, 1, 20, "Paul Martin", 1);
    }

    @After
    public void stop() {
        Support.stopBackend(backend);
    }

    @Test
    public void aRoundClocksItsCheckpointsAndEndsWithItsReport() {
        // Starts the round as the home tab would: round 1, with the first checkpoint's tag id
        // given as the start point.
        Intent started = new Intent().putExtra("isFromAccueil", true).putExtra("parcours_identifiant", 1).putExtra("PointdeStart", "0411111111");
        ActivityController<ObrotraActivity> controller = Robolectric.buildActivity(ObrotraActivity.class, started).setup();
        ObrotraActivity round = controller.get();
        // Three checkpoints load, and the first is already clocked from the start point.
        Support.await(() -> round.points.size() == 3 && round.points.get(0).verified);
        assertEquals(1, Session.get(round).getParcoursId());
        List<Map<String, String>> runs = backend.table("ronde");
        // The latest round row marks the round as started.
        assertEquals("true", runs.get(runs.size() - 1).get("Debut"));
        // Scanning the third checkpoint's tag clocks it once and stores a clocking tied to round 1
        // at index 5.
        controller.newIntent(KeysTest.tag("0433333333"));
        Profile hall = round.points.get(2);
        Support.await(() -> hall.verified);
        assertEquals(1, hall.count);
        assertEquals("1", backend.table("pointage").get(5).get("Parcours"));

        round.findViewById(R.id.btn_valide).performClick();
        Intent toEnd = Support.nextScreen(round);
        // Two of three checkpoints are clocked, the start one and the scanned one, hence "2 points
        // pointés sur 3".
        assertEquals("Ronde extérieure : 2 points pointés sur 3", toEnd.getStringExtra("parcoursMessage"));
        ParcoursEndActivity end = Robolectric.buildActivity(ParcoursEndActivity.class, toEnd).setup().get();
        end.obsEdit.setText("Parking non pointé : accès fermé");
        end.findViewById(R.id.fab).performClick();
        // The end screen's result comes back under request code 22. The round then closes, Session
        // drops the id to -1, the round row ends, and a report is stored with the message as its
        // title and the observation as its text.
        round.onActivityResult(22, Activity.RESULT_OK, shadowOf(end).getResultIntent());
        Support.await(round::isFinishing);
        assertEquals(-1, Session.get(round).getParcoursId());
        assertEquals("false", runs.get(runs.size() - 1).get("Debut"));
        Support.await(() -> !backend.table("rapport").isEmpty());
        Map<String, String> report = backend.table("rapport").get(0);
        assertEquals("Ronde extérieure : 2 points pointés sur 3", report.get("Titre"));
        assertEquals("Parking non pointé : accès fermé", report.get("Desc"));
    }

    @Test
    public void aRoundEndTheServerDidNotRecordLeavesTheRoundOpen() {
        Intent started = new Intent().putExtra("isFromAccueil", true).putExtra("parcours_identifiant", 1);
        ObrotraActivity round = Robolectric.buildActivity(ObrotraActivity.class, started).setup().get();
        Support.await(() -> Session.get(round).getParcoursId() == 1);
        // With the server stopped, ending must fail and leave both the screen open and the id in
        // Session.
        backend.stop();
        round.onActivityResult(22, Activity.RESULT_OK, new Intent().putExtra("obs", "").putExtra("image", "").putExtra("info", ""));
        // Idling the main looper runs whatever the failed request posted before the checks.
        shadowOf(round.getMainLooper()).idle();
        assertFalse(round.isFinishing());
        assertEquals(1, Session.get(round).getParcoursId());
    }

    @Test
    public void aRoundTakenUpAgainShowsAndCountsItsEarlierClockings() {
        // The seed's clockings of today may come after now; only this run's are to count.
        backend.table("pointage").clear();
        Intent started = new Intent().putExtra("isFromAccueil", true).putExtra("parcours_identifiant", 1).putExtra("PointdeStart", "0411111111");
        ActivityController<ObrotraActivity> first = Robolectric.buildActivity(ObrotraActivity.class, started).setup();
        Support.await(() -> first.get().points.size() == 3 && first.get().points.get(0).verified);
        first.newIntent(KeysTest.tag("0433333333"));
        Support.await(() -> first.get().points.get(2).verified);
        // The first screen is fully destroyed, so the second can only rebuild the round from
        // stored data.
        first.pause().stop().destroy();
        // "depuisMCI" reopens the current round without its id or start point.
        ObrotraActivity again = Robolectric.buildActivity(ObrotraActivity.class, new Intent().putExtra("depuisMCI", true)).setup().get();
        // Earlier clockings are counted per checkpoint: the first and third once, the second not
        // at all, giving the same "2 points pointés sur 3".
        Support.await(() -> again.points.size() == 3 && again.points.get(2).count == 1);
        assertEquals(1, again.points.get(0).count);
        assertEquals(0, again.points.get(1).count);
        assertEquals("Ronde extérieure : 2 points pointés sur 3", ((TextView) again.findViewById(R.id.txtInfo)).getText().toString());
    }

    @Test
    public void aClockingReportNeedsItsObservationAndIsSentFromTheHomeTab() {
        // The home screen is built first so that its first tab's fragment exists to receive the
        // report's result.
        AccueilActivity home = Robolectric.buildActivity(AccueilActivity.class).setup().get();
        Support.await(() -> ((GridView) home.findViewById(R.id.gridmciaction)).getAdapter() != null);
        PointageObsActivity report = Robolectric.buildActivity(PointageObsActivity.class).setup().get();
        report.findViewById(R.id.fab).performClick();
        assertNotNull(report.obsInput.getError());
        assertFalse(report.isFinishing());
        report.obsInput.setText("Porte du local vélo ouverte");
        report.findViewById(R.id.fab).performClick();
        assertTrue(report.isFinishing());
        ((MciFragment) home.adapter.getItem(0)).onActivityResult(203, Activity.RESULT_OK, shadowOf(report).getResultIntent());
        Support.await(() -> !backend.table("rapport").isEmpty());
        Map<String, String> sent = backend.table("rapport").get(0);
        assertEquals("", sent.get("Titre"));
        assertEquals("Porte du local vélo ouverte", sent.get("Desc"));
    }

    @Test
    public void theClockingListShowsTodaysAndReloadsOnTheChosenSite() {
        PointageActivity clockings = Robolectric.buildActivity(PointageActivity.class).setup().get();
        ListView rows = clockings.findViewById(R.id.list_grid);
        Support.await(() -> rows.getAdapter() != null);
        // Four clockings are listed for today before filtering.
        assertEquals(4, rows.getAdapter().getCount());
        shadowOf(clockings).clickMenuItem(R.id.action_filtre);
        Intent asked = Support.nextScreen(clockings);
        PointageFilterActivity filter = Robolectric.buildActivity(PointageFilterActivity.class, asked).setup().get();
        Spinner sites = filter.findViewById(R.id.spSite);
        Spinner readers = filter.findViewById(R.id.spLecteur);
        Support.await(() -> sites.getAdapter() != null && readers.getAdapter() != null
                && ((Spinner) filter.findViewById(R.id.spAgent)).getAdapter() != null);
        assertEquals(4, sites.getAdapter().getCount());
        // Of the four site entries, the fourth sends idSite 2; the reader is left at its default,
        // which is sent as the string "-1".
        sites.setSelection(3);
        filter.findViewById(R.id.btn_valide).performClick();
        Intent chosen = shadowOf(filter).getResultIntent();
        assertEquals(2, chosen.getIntExtra("idSite", 0));
        assertEquals("-1", chosen.getStringExtra("idLecteur"));
        shadowOf(clockings).receiveResult(asked, Activity.RESULT_OK, chosen);
        Support.await(() -> rows.getAdapter().getCount() == 1);
        // After the reload only one clocking remains, shown under its badge label.
        assertEquals("Badge 0455555555", ((Profile) rows.getAdapter().getItem(0)).prefix);
    }
}
