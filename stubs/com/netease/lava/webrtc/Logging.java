/*
 * Offers only info and error levels.
 */
package com.netease.lava.webrtc;

import android.util.Log;

/**
 * Stand-in for the RTC SDK's logging: writes to android.util.Log.
 */
public final class Logging {

    private Logging() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
