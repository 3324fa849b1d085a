package remoteconfig;

import analytics.config.SdkLogger;

/**
 * Starts remote config at SDK init when the init config enables it.
 */
public class RemoteConfigManager {
    public static final String TAG = "RemoteConfigManager";
    public static volatile RemoteConfigManager instance;
    public volatile boolean initialized = false;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        initialized = true;
        SdkLogger.debug(TAG, "remote config init");
    }
}
