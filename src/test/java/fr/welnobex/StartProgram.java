/*
 * Runs the whole app on demand rather than as a check. It starts the backend replacement and
 * builds the launcher screen. It then builds each app screen that the current screen starts, until
 * one starts none within five seconds. Finally it prints that last screen's class and texts.
 */
package fr.welnobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import fr.welnobex.activity.SplashActivity;

/**
 * Starts the program, as the README says: the backend replacement on this machine, then the app
 * from its launcher screen under Robolectric, following the screens it opens, and prints each one
 * and what it shows. Run on demand (mvn -q test -Dtest=StartProgram), not with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Backend backend = Support.startBackend();
        System.out.println("Backend replacement on " + backend.url());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (true) {
            Activity shown = screen;
            // Lets the main looper run the work the new screen posted before looking for what it
            // started.
            Support.await(() -> true);
            Intent next = null;
            // Five seconds without a new app screen is taken as the end of the chain.
            long end = System.currentTimeMillis() + 5000;
            while (next == null && System.currentTimeMillis() < end) {
                Support.await(() -> true);
                Thread.sleep(50);
                // The permission request is started too: only screens of the app are followed.
                Intent started = shadowOf(shown).getNextStartedActivity();
                next = started != null && started.getComponent() != null ? started : null;
            }
            if (next == null) {
                break;
            }
            // The class named in the intent is loaded by reflection, so any app screen can be
            // built with the intent that opened it.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("It shows:\n" + Support.texts(screen));
        Support.stopBackend(backend);
    }
}
