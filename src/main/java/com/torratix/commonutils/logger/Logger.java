package com.torratix.commonutils.logger;

import android.util.Log;

/**
 * Writes debug and error lines to logcat through android.util.Log.
 */
public class Logger {

    /** Tag for lines logged without one. */
    private static final String TAG = "Logger";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
