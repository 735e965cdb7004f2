/*
 * Static wrapper that sends every message to Log.d under the caller's tag.
 */
package com.evvaria.home.utils;

import android.util.Log;

public class LogService {

    /**
     * Writes a debug line to the Android log.
     */
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
