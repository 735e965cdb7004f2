// Stand-in for Google Maps (Play services) in this project's builds and tests; it draws no compass,
// so the setting changes nothing.
package com.google.android.gms.maps;

/**
 * Only the compass setter exists here; the real class has many other toggles.
 */
public final class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }
}
