package analytics.config;

import android.content.Context;

/**
 * The app key the SDK was started with, as SharedPreferenceManager keeps it from preInit or init.
 */
public final class AppKeyUtil {
    private AppKeyUtil() {
    }

    /**
     * Empty before SharedPreferenceManager is initialised, so the pre-init key is then not found.
     */
    public static String getAppKey(Context context) {
        String appKey = SharedPreferenceManager.getInstance().appKey;
        return appKey == null ? "" : appKey;
    }
}
