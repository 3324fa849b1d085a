package com.reyun.plugin.oaid;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the optional OAID plugin that an app may bundle, which no registry serves; the SDK
 * reaches it by reflection. On a device it asks the vendor's id service; here the device's OAID is
 * a random id made once per process, handed to the callback as the service would.
 */
public class GetOaidManager {
    public static final GetOaidManager INSTANCE = new GetOaidManager();
    public static final String DEVICE_OAID = UUID.randomUUID().toString();

    public static GetOaidManager getInstance() {
        return INSTANCE;
    }

    /** Answers the callback with this device's OAID. */
    public void doGetOaid(Context context, OaidResultCallback callback) {
        if (OAIDLog.enable) {
            Log.d("OAID", "doGetOaid for " + context.getPackageName());
        }
        callback.doGetSuccess(new OaidResult(DEVICE_OAID));
    }

    /** What the id service answers. */
    public static class OaidResult {
        public final String oaid;

        public OaidResult(String oaid) {
            this.oaid = oaid;
        }

        public String getOaid() {
            return oaid;
        }
    }
}
