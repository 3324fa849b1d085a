/*
 * Setters only store their values; androidIdEnabled starts true and the other switches false.
 */
package com.bytedance.applog;

/**
 * Stand-in for the partner AppLog SDK's start config: app id, channel, server region and the
 * collection switches that the reflective adapter sets.
 */
public class InitConfig {
    public final String appId;
    public final String channel;
    /** The region: an int from UriConstants or a UriConfig. */
    public Object uriConfig;
    public boolean imeiEnable;
    public boolean autoTrackEnabled;
    public boolean logEnable;
    public boolean macEnable;
    public boolean androidIdEnabled = true;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean enabled) {
        imeiEnable = enabled;
    }

    public void setAutoTrackEnabled(boolean enabled) {
        autoTrackEnabled = enabled;
    }

    public void setLogEnable(boolean enabled) {
        logEnable = enabled;
    }

    public void setMacEnable(boolean enabled) {
        macEnable = enabled;
    }

    public void setAndroidIdEnabled(boolean enabled) {
        androidIdEnabled = enabled;
    }
}
