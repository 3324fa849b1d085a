/*
 * Answers every getter by reading SolarEngine at the moment of the call and caches nothing.
 * SolarEngine must already hold its remote config and property store before use.
 */
package core;

import org.json.JSONObject;

import tracking.SolarEngine;

/**
 * What the remote-config request and reports tell about the app's tracking: the app key, the
 * app's custom ids from the init config's remote-config options, and the super properties.
 */
public final class TrackingInfo {

    /**
     * Made eagerly when the class loads; the private constructor keeps it the only instance.
     */
    public static final TrackingInfo INSTANCE = new TrackingInfo();

    private TrackingInfo() {
    }

    public static TrackingInfo getInstance() {
        return INSTANCE;
    }

    public long getTime() {
        // Wall-clock milliseconds, read anew on each call.
        return System.currentTimeMillis();
    }

    public String getAppKey() {
        return SolarEngine.getInstance().getAppId();
    }

    public JSONObject getCustomId() {
        return SolarEngine.getInstance().getRemoteConfig().getCustomId();
    }

    public JSONObject getEventCustomId() {
        return SolarEngine.getInstance().getRemoteConfig().getEventCustomId();
    }

    public JSONObject getUserCustomId() {
        return SolarEngine.getInstance().getRemoteConfig().getUserCustomId();
    }

    /**
     * The super properties, which go into every event.
     */
    public JSONObject getEventProperties() {
        return SolarEngine.getInstance().getUserPropertyStore().loadProperties();
    }

    /**
     * None: user properties go out as events and are not kept on the device.
     */
    public JSONObject getUserProperties() {
        return null;
    }
}
