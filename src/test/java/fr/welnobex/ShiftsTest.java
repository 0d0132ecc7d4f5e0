/*
 * Drives the message and shift screens under Robolectric against the backend replacement, then
 * checks both the screens and the rows the backend stores. Each test starts from a logged-in
 * session of user 1 on site 1. It builds each screen from the intent the previous screen started.
 * It waits with Support.await for the background calls, since lists and results appear only once
 * the main looper has run their replies.
 */
package fr.welnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.model.Contact;
import app.model.Task;
import backend.Backend;
import fr.welnobex.activity.AccueilActivity;
import fr.welnobex.activity.errors.ErrorVacationActivity;
import fr.welnobex.activity.errors.ErrorVacationFinServiceActivity;
import fr.welnobex.activity.message.MessageActivity;
import fr.welnobex.activity.message.MessageListActivity;
import fr.welnobex.activity.vacations.VacationActivity;
import fr.welnobex.activity.vacations.VacationDebutActivity;

@RunWith(RobolectricTestRunner.class)
public class ShiftsTest {

    /**
     * Started fresh before every test and stopped after it, so rows a test inserts or changes
     * never reach the next test.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Support.startBackend();
        // The last argument, -1, is the shift id stored in the session; the shift tests set their
        // own id before opening a screen.
        Support.loggedIn(RuntimeEnvironment.getApplication(), 1, 1, 20, "Paul Martin", -1);
    }

    @After
    public void stop() {
        Support.stopBackend(backend);
    }

    @Test
    public void aMessageReadLeavesTheUnreadOnes() {
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list_grid);
        // The adapter is set only once the message list has come back from the backend, so the
        // count is read after waiting for it.
        Support.await(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Livraison attendue", ((Task) rows.getAdapter().getItem(0)).name);
        // The click makes the list start the message screen; that intent is taken with nextScreen
        // and used to build the screen, because Robolectric does not open started activities by
        // itself.
        rows.performItemClick(null, 0, 0);
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, Support.nextScreen(list)).setup().get();
        message.findViewById(R.id.btn_valide).performClick();
        Support.await(message::isFinishing);
        // Validating the message must mark row ID 1 as read by the session's user name.
        Map<String, String> read = backend.find("message", "ID", "1");
        assertEquals("true", read.get("Lu"));
        assertEquals("Paul Martin", read.get("LuPar"));
    }

    @Test
    public void aShiftStartsOnTheChosenSiteWhichBecomesTheCurrentOne() {
        // With the besoin_site extra the screen fills its site spinner from the backend, so
        // waiting for two entries means the site list has arrived.
        VacationDebutActivity start = Robolectric.buildActivity(VacationDebutActivity.class, new Intent().putExtra("besoin_site", true)).setup().get();
        Spinner sites = start.siteSpinner;
        Support.await(() -> sites.getAdapter().getCount() == 2);
        // Position 1 is the second site, whose id 2 is then checked in both the session and the
        // stored shift.
        sites.setSelection(1);
        start.findViewById(R.id.fab).performClick();
        Support.await(start::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(start).getResultCode());
        Session session = Session.get(start);
        assertTrue(session.isInService());
        assertEquals(2, session.getSiteId());
        Map<String, String> shift = backend.byId("vacation", session.getVacationId());
        assertEquals("2", shift.get("Site"));
        assertEquals("", shift.get("DateFin"));
    }

    @Test
    public void theCurrentShiftIsShownThenEndedThroughTheEndOfServiceScreen() {
        // Opens a shift in the backend and puts its id in the session, so the screen finds it as
        // the current shift.
        Map<String, String> shift = backend.insert("vacation", "User", 1, "Site", 1, "DateDebut", "01/01/2030 07:00:00", "DateFin", "", "Obs", "", "Lecteur", "", "Photo", "");
        Session.get(RuntimeEnvironment.getApplication()).setVacationId(Integer.parseInt(shift.get("Id")));
        VacationActivity current = Robolectric.buildActivity(VacationActivity.class).setup().get();
        Support.await(() -> current.adapter.getItemCount() == 2);
        // The first adapter item carries the shift id in its count field.
        assertEquals(Integer.parseInt(shift.get("Id")), ((app.model.ReportParams) current.adapter.vacations.get(0)).count);
        current.findViewById(R.id.btnFin).performClick();
        // This screen does not close the shift itself: it only sets result code 1, and the
        // end-of-service screen is built next to do the closing.
        assertEquals(1, shadowOf(current).getResultCode());
        ErrorVacationFinServiceActivity end = Robolectric.buildActivity(ErrorVacationFinServiceActivity.class).setup().get();
        end.findViewById(R.id.btnAction).performClick();
        Support.await(end::isFinishing);
        assertFalse(shift.get("DateFin").isEmpty());
        assertFalse(Session.get(end).isInService());
    }

    @Test
    public void aShiftNoLongerOpenOnTheServerIsClosedFromItsErrorScreen() {
        // The session claims shift 1 before the home screen starts; the home screen then starts
        // the shift error screen, which the test waits for.
        Session.get(RuntimeEnvironment.getApplication()).setVacationId(1);
        AccueilActivity home = Robolectric.buildActivity(AccueilActivity.class).setup().get();
        Intent[] error = new Intent[1];
        // The one-slot array lets the lambda keep the intent it finds, since a lambda cannot
        // assign a local variable.
        Support.await(() -> (error[0] = Support.nextScreen(home)) != null);
        assertEquals(ErrorVacationActivity.class.getName(), error[0].getComponent().getClassName());
        ErrorVacationActivity close = Robolectric.buildActivity(ErrorVacationActivity.class, error[0]).setup().get();
        close.findViewById(R.id.btnAction).performClick();
        Support.await(close::isFinishing);
        assertFalse(Session.get(close).isInService());
    }
}
