/*
 * Forwards each level to the matching android.util.Log call. log, logDebug and logError are
 * aliases that route through debug and error.
 */
package com.calbevel.ARRISHomeAssure.log;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used by the whole app.
 */
public class AppLogger {

    public static void debug(String tag, String msg) {
        // String.valueOf passes a null message on as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }
}
