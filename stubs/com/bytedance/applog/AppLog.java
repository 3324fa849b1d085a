/*
 * init only stores the config and ignores the context; nothing else runs.
 */
package com.bytedance.applog;

import android.content.Context;

/**
 * Stand-in for the partner AppLog SDK's entry class, which no registry serves; the SDK's
 * reflective adapter starts it. It keeps the config it was started with, which the game helper
 * needs before it takes events.
 */
public final class AppLog {
    public static volatile InitConfig initConfig;
    public static volatile boolean encryptAndCompress = true;

    private AppLog() {
    }

    public static void setEncryptAndCompress(boolean enabled) {
        encryptAndCompress = enabled;
    }

    /**
     * Starts the SDK for the config's app id; a later call replaces the config.
     */
    public static void init(Context context, InitConfig config) {
        initConfig = config;
    }
}
