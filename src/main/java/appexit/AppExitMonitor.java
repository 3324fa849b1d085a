package appexit;

import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;
import tracking.SolarEngine;

/**
 * Keeps "app_exit_time" current while the app runs: it stores the time now and then every
 * HEARTBEAT_MS, so after the process ends the last stored time is when the app exited. The core
 * reads it at the next start and begins a new session once APP_EXIT_TIMEOUT_MS has passed.
 */
public class AppExitMonitor {
    public static final String TAG = "AppExitMonitor";
    public static final long APP_EXIT_TIMEOUT_MS = 30 * 1000L;
    public static final long HEARTBEAT_MS = 5 * 1000L;

    /**
     * Starts the heartbeat on the core's timer; appExitTimedOut tells whether the last run ended
     * longer ago than the timeout.
     */
    public AppExitMonitor(boolean appExitTimedOut) {
        SdkLogger.debug(TAG, "start, last exit timed out = " + appExitTimedOut);
        SolarEngine.getInstance().getSystemInfo().schedule("app_exit_time", 0L, HEARTBEAT_MS, timerId -> recordExitTime());
    }

    public static void recordExitTime() {
        SharedPreferenceManager.getInstance().putLong2("app_exit_time", System.currentTimeMillis());
    }
}
