/*
 * Shared setup for the Robolectric tests. startBackend and stopBackend bracket every test: they
 * save and restore server.url around a backend on a port the system chooses. await pumps the main
 * looper until a condition holds. loggedIn writes the session a login would leave, and nextScreen,
 * rows and texts read what a screen started or shows.
 */
package fr.welnobex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Session;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * What the tests share: the backend replacement on a free port of this machine, with server.url
 * pointing at it; a session as a login leaves it; and waiting for the app's background calls.
 */
public final class Support {

    private Support() {
    }

    /**
     * Also runs the app's background tasks at once, on the test's thread, so that none of a test
     * finishes in the next one; and forgets the file folders of the last test, which FileProvider
     * keeps.
     */
    public static Backend startBackend() throws Exception {
        // Kept so that stopBackend can put back the property's earlier value, or its absence.
        serverUrl = System.getProperty("server.url");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The field is not public, so it is reached by reflection and read as a static with a null
        // target.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        // Port 0 lets the system choose a free port; the resulting address is read from
        // backend.url() and published through server.url.
        Backend backend = Backend.start(0);
        System.setProperty("server.url", backend.url());
        return backend;
    }

    /**
     * Holds a single saved value, so startBackend and stopBackend must be called in pairs: a
     * second start before a stop overwrites it.
     */
    private static String serverUrl;

    /**
     * Stops the backend and leaves server.url as startBackend found it.
     */
    public static void stopBackend(Backend backend) {
        backend.stop();
        if (serverUrl == null) {
            System.clearProperty("server.url");
        } else {
            System.setProperty("server.url", serverUrl);
        }
    }

    /**
     * Runs the main thread's work until the condition holds, while the calls run in the background.
     */
    public static void await(BooleanSupplier condition) {
        // A condition still false after 15 seconds fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling the main looper runs the replies that background calls posted, which is what
            // lets the condition change between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep gives background calls time to answer before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The session of a user of the seed data as the login stores it: id, site, role, name, shift;
     * with the module flags that a passing device check stores before it (all modules on).
     */
    public static void loggedIn(Context context, int userId, int siteId, int role, String name, int vacation) {
        Session session = Session.get(context);
        session.setUserId(userId);
        session.setVacationId(vacation);
        session.setLogin(name, true);
        // Site and role go into the preferences under the keys that the login tests read back,
        // next to the module flags.
        session.preferences.edit().putInt("paramIdSite", siteId).putInt("paramRole", role)
                .putString("paramNomUser", name).putInt("paramIdSoc", 1).putBoolean("paramMCI", false)
                .putBoolean("paramObrotra", true).putBoolean("paramCLE", true).putBoolean("paramIntervention", true)
                .putBoolean("paramQrCode", true).putBoolean("_PARAM_SOCIETE_OBROTRA", true)
                .putBoolean("_PARAM_SOCIETE_MCI", true).apply();
    }

    /**
     * The next screen of the app that an activity started, skipping the permission requests.
     */
    public static Intent nextScreen(Activity activity) {
        Intent started;
        do {
            // Intents with no component, such as permission requests, are dropped and the loop
            // goes on; null comes back once nothing started is left.
            started = shadowOf(activity).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started;
    }

    /**
     * The list of an activity_list screen, once its adapter is set.
     */
    public static ListView rows(Activity activity) {
        ListView rows = activity.findViewById(R.id.list_grid);
        await(() -> rows.getAdapter() != null);
        return rows;
    }

    /**
     * All the text a screen shows, one view a line.
     */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so every line of the result is a visible, non-empty text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

}
