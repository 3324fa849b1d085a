/*
 * Initialises three id sources in a fixed order. getProvider returns the same singleton that init
 * prepares, so init has to run first.
 */
package deviceid;

import android.content.Context;

import analytics.config.DefaultProvider;
import app.oaid.OaidManager;
import idprovider.IdProvider;
import velvotor.AppSetIdManager;

/**
 * Starts the device-id sources at init: the id provider, the OAID fetch and the app-set id.
 */
public class DeviceIdManager {

    public void init(Context context) {
        DefaultProvider.getInstance().init(context);
        OaidManager.getInstance().fetchOaid(context);
        AppSetIdManager.getInstance().init(context);
    }

    public IdProvider getProvider() {
        return DefaultProvider.getInstance();
    }
}
