/*
 * Checks the app's start and login: the splash screen's device check, including a splash recreated
 * while that check runs, logins by typed name and by NFC badge, a refused login, the
 * automatic-time screen, and the logout of a user left logged in. Each test drives the screens
 * under Robolectric, then reads back the session preferences and the backend's user rows.
 */
package fr.welnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import fr.welnobex.activity.SplashActivity;
import fr.welnobex.activity.errors.ErrorInactiveActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Support.startBackend();
    }

    @After
    public void stop() {
        Support.stopBackend(backend);
    }

    @Test
    public void theStartEndsOnTheInactiveDeviceScreenAsTheDeviceCheckRefuses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash has started some screen, then checks that it is the
        // inactive-device screen.
        Support.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ErrorInactiveActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aStartTurnedWhileTheDeviceCheckRunsChecksAgain() {
        List<Runnable> running = new ArrayList<>();
        // Background tasks are collected instead of run, so the device check started by setup is
        // still pending when the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Recreating builds a new SplashActivity while the first check has not yet run, which is
        // the turned-screen case.
        controller.recreate();
        // Running tasks at once is restored first, so the released tasks, and any tasks they
        // start, run on this thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        running.forEach(Runnable::run);
        // The recreated instance must clear moduleStarted and still start the inactive-device
        // screen, so the check's outcome is not lost with the destroyed instance.
        Support.await(() -> !controller.get().moduleStarted);
        assertEquals(ErrorInactiveActivity.class.getName(), Support.nextScreen(controller.get()).getComponent().getClassName());
    }

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void aLoginByNameStoresTheUsersSession() {
        LoginActivity login = login();
        ((EditText) login.findViewById(R.id.editLogin)).setText("ldurand");
        login.findViewById(R.id.btnConnexion).performClick();
        Support.await(login::isFinishing);
        Session session = Session.get(login);
        // The raw preferences are read as well, to check the keys the login writes directly.
        SharedPreferences prefs = session.preferences;
        assertEquals(2, session.getUserId());
        assertEquals(1, session.getSiteId());
        assertEquals(25, session.getRole());
        assertEquals("Lea Durand", prefs.getString("paramNomUser", null));
        assertEquals("Tour Horizon", prefs.getString("paramNomSiteEnCours", null));
        assertTrue(prefs.getBoolean("paramLogin", false));
        assertFalse(prefs.getBoolean("paramAdminCLE", true));
        // The backend row of user 2 becomes connected, so the login also reports the connection to
        // the server.
        assertEquals("true", backend.byId("user", 2).get("Connecte"));
    }

    @Test
    public void aLoginByBadgeFindsTheCardsOwner() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // The tag-discovered intent is delivered to the running screen, which triggers the badge
        // login; the card id must belong to user 3, with role 30, in the backend's data.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x04, (byte) 0xC9, (byte) 0xD0, (byte) 0xE1, (byte) 0xF2}));
        Support.await(controller.get()::isFinishing);
        assertEquals(3, Session.get(controller.get()).getUserId());
        assertEquals(30, Session.get(controller.get()).getRole());
    }

    @Test
    public void anUnknownLoginIsRefusedAndTheScreenStays() {
        LoginActivity login = login();
        ((EditText) login.findViewById(R.id.editLogin)).setText("inconnu");
        login.findViewById(R.id.btnConnexion).performClick();
        Support.await(() -> login.errorView.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.login_refuse), login.errorView.getText().toString());
        assertFalse(login.isFinishing());
        // The user id stays at -1, the same value the logout test waits for.
        assertEquals(-1, Session.get(login).getUserId());
    }

    @Test
    public void aScreenAsksForTheAutomaticTimeWhileItIsOff() {
        // AUTO_TIME is off before the login screen is set up, so the screen starts the
        // time-setting screen during setup, with no waiting needed.
        android.provider.Settings.Global.putInt(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Global.AUTO_TIME, 0);
        LoginActivity login = login();
        assertEquals(fr.welnobex.activity.TimeSettingRequiredActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        ActivityController<fr.welnobex.activity.TimeSettingRequiredActivity> time =
                Robolectric.buildActivity(fr.welnobex.activity.TimeSettingRequiredActivity.class).setup();
        assertFalse(time.get().isFinishing());
        android.provider.Settings.Global.putInt(login.getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 1);
        // Pausing and resuming makes the time screen read the setting again; with AUTO_TIME back
        // to 1, it finishes.
        time.pause().resume();
        assertTrue(time.get().isFinishing());
    }

    @Test
    public void aLoginLogsThePreviousUserOut() {
        // A logged-in user 1, also marked connected on the backend, gives the login screen a
        // previous session to end.
        Support.loggedIn(org.robolectric.RuntimeEnvironment.getApplication(), 1, 1, 20, "Paul Martin", -1);
        backend.byId("user", 1).put("Connecte", "true");
        LoginActivity login = login();
        Support.await(() -> Session.get(login).getUserId() == -1);
        // The previous user is also marked disconnected on the server, while the login form stays
        // shown.
        assertEquals("false", backend.byId("user", 1).get("Connecte"));
        assertNotNull(login.findViewById(R.id.btnConnexion));
    }
}
