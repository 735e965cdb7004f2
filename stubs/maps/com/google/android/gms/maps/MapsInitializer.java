// Stand-in for Google Maps (Play services) in this project's builds and tests: nothing to load.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Ignores the context and always returns 0, whereas the real call loads and initializes the Maps
 * library.
 */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
