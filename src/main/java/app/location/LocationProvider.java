/*
 * Keeps one LocationListener per application context, holding the latest latitude and longitude,
 * seeded from each enabled provider's last known fix. getInstance creates or reuses it and starts
 * updates when fine location is granted. stop removes the updates, and the next getInstance starts
 * them again. Updates arrive on the main looper at the interval Session stores, so the fields are
 * written on the main thread.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Session;

/**
 * The device's position, sent with what the app records. One provider per application: the
 * screens keep it updated while they show (getInstance, then stop), the tasks read the last fix.
 */
public final class LocationProvider implements LocationListener {

    private static LocationProvider shared;

    public double latitude;

    public double longitude;

    private final Context context;

    private final LocationManager manager;

    private boolean updating;

    private LocationProvider(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The application's provider, with the last known position, receiving updates when the
     * location permission is granted.
     */
    public static synchronized LocationProvider getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The contexts are compared by reference, so the same application context always reuses
        // the same provider.
        if (shared == null || shared.context != application) {
            shared = new LocationProvider(application);
        }
        // Runs on every getInstance, so a provider stopped earlier resumes. The updating flag
        // keeps repeated calls from registering twice.
        shared.startUpdates();
        return shared;
    }

    private void startUpdates() {
        // Without the permission nothing is registered and updating stays false, so a later
        // getInstance tries again once it is granted.
        if (updating || manager == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The interval is in seconds and defaults to 60 when unset. For example, 30 asks for at
        // least 30000 ms between updates, with a 0 m minimum distance.
        int seconds = Session.get(context).preferences.getInt("paramIntervalleGps", 60);
        // Covers only enabled providers. Each last known fix is applied in turn, so the last
        // provider that has one sets the starting position.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            }
            manager.requestLocationUpdates(provider, seconds * 1000L, 0, this, Looper.getMainLooper());
        }
        updating = true;
    }

    public void stop() {
        if (updating) {
            manager.removeUpdates(this);
            updating = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

}
