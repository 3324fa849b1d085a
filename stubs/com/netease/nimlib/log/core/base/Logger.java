/*
 * Every call is passed straight to android.util.Log.
 */
package com.netease.nimlib.log.core.base;

import android.util.Log;

/**
 * Stand-in for the IM SDK's logger: writes to android.util.Log.
 */
public final class Logger {

    private Logger() {
    }

    /** Logs at debug level. */
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /** Logs at error level. */
    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /** Logs at verbose level, the finest the platform has. */
    public static void trace(String tag, String message) {
        Log.v(tag, message);
    }
}
