/*
 * getLocation registers one shared listener with each enabled provider and schedules a fallback
 * runnable, both on the main looper. Whichever fires first unregisters the listener and reports:
 * the listener also cancels the fallback. Both callbacks read the fields getLocation sets, so
 * getLocation must run first. Subclasses supply locationClick.
 */
package com.evvaria.home.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the enabled location providers for one fix. The first fix that arrives is handed to the
 * LocationResult; when none arrives within WAIT_MILLIS the newest last known fix is handed on, or
 * null when there is none. With no provider enabled the result gets null at once.
 */
public abstract class MyLocation {

    /**
     * 20 seconds. A fix arriving after this is never reported, because the fallback has already
     * removed the listener.
     */
    private static final long WAIT_MILLIS = 20000;

    private LocationManager locationManager;
    private LocationResult locationResult;
    /**
     * Bound to the main looper, like the location callbacks, so the listener and the fallback
     * never run at the same time.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> providers = new ArrayList<String>();

    public abstract void locationClick();

    public void getLocation(Context context, LocationResult result) {
        locationResult = result;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is checked first. In the fallback this means that, when fix times are equal, GPS's
        // fix is kept.
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            if (locationManager.isProviderEnabled(provider)) {
                providers.add(provider);
                // A minimum time and distance of 0 let the first available update through straight
                // away.
                locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
        }
        if (providers.isEmpty()) {
            result.gotLocation(null);
            return;
        }
        handler.postDelayed(lastKnown, WAIT_MILLIS);
    }

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Cancelling the fallback first keeps the result from being called a second time.
            handler.removeCallbacks(lastKnown);
            // One removeUpdates call detaches this listener from every provider it was registered
            // with.
            locationManager.removeUpdates(this);
            locationResult.gotLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable lastKnown = new Runnable() {
        @Override
        public void run() {
            locationManager.removeUpdates(listener);
            Location best = null;
            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Only a strictly newer fix replaces the current one. A GPS fix at time 1000 and a
                // network fix at 2000 yields the network fix; two fixes at 1000 keep GPS.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            locationResult.gotLocation(best);
        }
    };

    public abstract static class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
