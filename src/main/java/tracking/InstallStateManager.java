/*
 * Detects reinstalls by comparing the package's first-install time with the value cached in shared
 * preferences. On a reinstall it clears stored install state, cached ids and per-event first-time
 * flags. checkInstallTime is the entry point and maintains is_common_install. getInstallType reads
 * that flag, reporting "1" until a reinstall has been seen and "2" after it.
 */
package tracking;

import android.content.Context;

import java.util.Map;

import analytics.config.InstallTimeUtil;
import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;

public class InstallStateManager {

    public static final String TAG = "BackupManager";

    public static final String COMMON_INSTALL = "1";
    public static final String NOT_COMMON_INSTALL = "2";

    /**
     * The flag defaults to true, so a device on which no reinstall was ever detected reports
     * COMMON_INSTALL.
     */
    public static String getInstallType() {
        boolean isFirstInstall = SharedPreferenceManager.getInstance().getBoolean("is_common_install", true);
        return isFirstInstall ? COMMON_INSTALL : NOT_COMMON_INSTALL;
    }

    /**
     * Three outcomes: with no cached time, the current one is stored; a difference of at most 2000
     * ms counts as the same install and changes nothing; anything larger is a reinstall. For
     * example cached 1000 and current 5000 give 4000 > 2000, which triggers the reset.
     */
    public void checkInstallTime(Context context) {
        long firstInstallTime = InstallTimeUtil.getFirstInstallTime(context);
        long cachedInstallTime = SharedPreferenceManager.getInstance().getLong("apk_install_time", 0L);
        long timeDiff = Math.abs(firstInstallTime - cachedInstallTime);
        // Install times within 2 seconds count as the same installation
        boolean isSameInstall = timeDiff <= 2000L;

        SdkLogger.debug(TAG, "firstInstallTime:  " + firstInstallTime);
        SdkLogger.debug(TAG, "cachedInstallTime: " + cachedInstallTime);
        SdkLogger.debug(TAG, "Time difference: " + timeDiff + "ms, Tolerance: 2000ms, Is same install: " + isSameInstall);

        // Runs after the logging so the values still appear; a first-install time of 0 ends the
        // check without writing anything.
        if (firstInstallTime == 0L) return;

        if (cachedInstallTime == 0L) {
            // Only this key is written on a first start, with no commit call, unlike the reinstall
            // branch.
            SharedPreferenceManager.getInstance().putLong("apk_install_time", firstInstallTime);
            SdkLogger.debug(TAG, "First installed, First start");
            return;
        } else if (isSameInstall) {
            String message = SharedPreferenceManager.getInstance().getBoolean("is_common_install", true)
                    ? "First installation, Not first start" : "Not first installation, Not first start";
            SdkLogger.debug(TAG, message);
            return;
        } else {
            // is_common_install is never set back to true in this class, so a reinstall is
            // remembered. The new timestamp makes the next start compare as the same install.
            SharedPreferenceManager.getInstance().putBoolean("is_common_install", false);
            SharedPreferenceManager.getInstance().putLong("apk_install_time", firstInstallTime);
            SdkLogger.debug(TAG, "Not first installed, First start，reset data");

            // Resets the send, track and deferred deep-link flags to false and install_state to 0,
            // and removes cached ids.
            SharedPreferenceManager.getInstance().putBoolean("install_send", false);
            SharedPreferenceManager.getInstance().putBoolean("install_track", false);
            SharedPreferenceManager.getInstance().putBoolean("delay_deep_link_send", false);
            SharedPreferenceManager.getInstance().putInt("install_state", 0);
            SharedPreferenceManager.getInstance().putBoolean("is_refresh_install", false);
            SharedPreferenceManager.getInstance().remove("is_first_sdk_start");
            SharedPreferenceManager.getInstance().remove("baidu_campaign_id");
            SharedPreferenceManager.getInstance().remove("gdt_click_id");
            SharedPreferenceManager.getInstance().remove("appset_id");
            resetEventFirstTimeFlags();
            // A single commit after all puts and removes, including those made in
            // resetEventFirstTimeFlags.
            SharedPreferenceManager.getInstance().commit();
            SdkLogger.debug(TAG, "All reset flags committed to disk");
        }
    }

    /**
     * Removes fixed per-event and first-day timing keys, then any key ending in "_is_first_time"
     * or "_is_first_day_time", which covers custom events whose names are not known here. Errors
     * are logged and swallowed, so the caller still reaches its commit.
     */
    public final void resetEventFirstTimeFlags() {
        try {
            SharedPreferenceManager.getInstance().remove("_appInstall");
            SharedPreferenceManager.getInstance().remove("_appStart");
            SharedPreferenceManager.getInstance().remove("_appEnd");
            SharedPreferenceManager.getInstance().remove("_appImp");
            SharedPreferenceManager.getInstance().remove("_appPur");
            SharedPreferenceManager.getInstance().remove("_appReg");
            SharedPreferenceManager.getInstance().remove("_appLogin");
            SharedPreferenceManager.getInstance().remove("_appOrder");
            SharedPreferenceManager.getInstance().remove("_appAttr");
            SharedPreferenceManager.getInstance().remove("_appClick");
            SharedPreferenceManager.getInstance().remove("_appViewScreen");
            SharedPreferenceManager.getInstance().remove("_applicationClick");
            SharedPreferenceManager.getInstance().remove("_appCrash");
            SharedPreferenceManager.getInstance().remove("_appReEngagement");
            SharedPreferenceManager.getInstance().remove("_appAdButtonClick");
            SharedPreferenceManager.getInstance().remove("_appAdShowStart");
            SharedPreferenceManager.getInstance().remove("_appAdShowEnd");
            SharedPreferenceManager.getInstance().remove("_appUpdateLevel");
            SharedPreferenceManager.getInstance().remove("_appStartPlay");
            SharedPreferenceManager.getInstance().remove("_appEndPlay");
            SharedPreferenceManager.getInstance().remove("_appGetCoins");
            SharedPreferenceManager.getInstance().remove("_appGameInitInfo");
            SharedPreferenceManager.getInstance().remove("_appCostCoins");
            SharedPreferenceManager.getInstance().remove("_appAchieveLevel");
            SharedPreferenceManager.getInstance().remove("is_frist_day");
            SharedPreferenceManager.getInstance().remove("frist_day_start_time");
            SharedPreferenceManager.getInstance().remove("first_day_start_time_interval");
            SharedPreferenceManager.getInstance().remove("first_day_end_time_interval");
            Map<String, ?> allPrefs = SharedPreferenceManager.getInstance().getAll();
            if (allPrefs != null) {
                for (String key : allPrefs.keySet()) {
                    if (key.endsWith("_is_first_time")) {
                        SharedPreferenceManager.getInstance().remove(key);
                        SdkLogger.debug(TAG, "Remove custom event flag: " + key);
                    }
                    if (key.endsWith("_is_first_day_time")) {
                        SharedPreferenceManager.getInstance().remove(key);
                        SdkLogger.debug(TAG, "Remove custom event day flag: " + key);
                    }
                }
            }

            SdkLogger.debug(TAG, "Reset all event _is_first_time flags for reinstall");
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "resetAllEventFirstTimeFlags error", e);
        }
    }

}
