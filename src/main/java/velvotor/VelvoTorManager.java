package velvotor;

import android.content.Context;

import analytics.config.SharedPreferenceManager;

/**
 * The app-set id ("_appset_id"). The platform service that issues it is not part of this build,
 * so only an id stored under "appset_id" is used; a reinstall removes it.
 */
public class VelvoTorManager {
    public static volatile VelvoTorManager instance;
    public String cachedVelvoTor = "";

    public static VelvoTorManager getInstance() {
        if (instance == null) {
            synchronized (VelvoTorManager.class) {
                if (instance == null) {
                    instance = new VelvoTorManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        cachedVelvoTor = SharedPreferenceManager.getInstance().getString2("appset_id", "");
    }

    public boolean isVelvoTorSupported() {
        return false;
    }

    public String getCachedVelvoTor() {
        return cachedVelvoTor;
    }
}
