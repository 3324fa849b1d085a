/*
 * init is the single entry point: it opens the local store, clears stored server configs when the
 * app version changed, creates the service once, and starts a fetch of all configs. Repeated calls
 * reuse the same service but fetch again.
 */
package remoteconfig;

import analytics.config.SdkLogger;
import app.remoteconfig.RemoteConfigService;
import storage.ShuntDbManager;
import tracking.SolarEngine;

/**
 * Starts remote config at SDK init when the init config enables it: opens the local store, drops
 * the stored server configs after an app update, and fetches the server's configs. The app reads
 * values through {@link #service}.
 */
public class RemoteConfigManager {
    public static final String TAG = "RemoteConfigManager";
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile RemoteConfigManager instance;
    /**
     * volatile, because init writes it under the lock while app code reads it without the lock.
     */
    public volatile RemoteConfigService service;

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

    /**
     * The init fetch has no key and no callback: it only stores what the server answers.
     */
    public synchronized void init() {
        // The store is opened first because the version check and the removal below both use it.
        ShuntDbManager.getInstance().init(SolarEngine.getInstance().getAppContext());
        // Runs before the fetch, so configs from an older app version are gone before the new
        // answer is stored.
        if (RemoteConfigUtils.checkAppVersionChanged()) {
            ShuntDbManager.getInstance().removeAllRemoteConfigs();
        }
        if (service == null) {
            service = new RemoteConfigService();
        }
        service.fetchAsyncTyped("se_param_key_fetch_all", null, null);
        SdkLogger.debug(TAG, "remote config init");
    }
}
