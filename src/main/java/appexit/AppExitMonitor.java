/*
 * Writes a wall-clock time under one shared-preferences key from a repeating timer and completes
 * the app end event. SolarEngine must already hold its timer scheduler when the constructor runs.
 */
package appexit;

import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;
import analytics.config.TrackerUtils;
import tracking.SolarEngine;
import tracking.SolarEngineEvent;

/**
 * Keeps "app_exit_time" current while the app runs: it stores the time now and then every
 * HEARTBEAT_MS, so after the process ends the last stored time is when the app exited. The core
 * reads it at the next start and begins a new session once APP_EXIT_TIMEOUT_MS has passed. Each
 * time the app goes to background it takes the app end event through to upload.
 */
public class AppExitMonitor {
    public static final String TAG = "AppExitMonitor";
    /**
     * Thirty seconds is six heartbeats, so a single late or missed tick stays well inside the
     * timeout.
     */
    public static final long APP_EXIT_TIMEOUT_MS = 30 * 1000L;
    public static final long HEARTBEAT_MS = 5 * 1000L;

    /**
     * Starts the heartbeat on the core's timer; appExitTimedOut tells whether the last run ended
     * longer ago than the timeout.
     */
    public AppExitMonitor(boolean appExitTimedOut) {
        SdkLogger.debug(TAG, "start, last exit timed out = " + appExitTimedOut);
        // The delay of 0 writes the time at once and then every 5 s; the callback ignores the
        // timer id, and the flag is only logged.
        SolarEngine.getInstance().getTimerScheduler().schedule("app_exit_time", 0L, HEARTBEAT_MS, timerId -> recordExitTime());
    }

    /**
     * Takes the app end event when the app goes to background: it is stored at status 0 through
     * its tracker, then completed with the account id and ids of this moment, status 1 and a commit
     * through the same tracker, which counts it for upload.
     */
    public static void onAppExit(SolarEngineEvent endEvent) {
        SolarEngine.dispatchTask(endEvent);
        TrackerUtils.configAppEndEvent(endEvent);
        endEvent.setStatus(1);
        endEvent.getTracker().onCommit(endEvent);
    }

    public static void recordExitTime() {
        // Uses wall-clock time, so a change of the device clock also moves the stored value.
        SharedPreferenceManager.getInstance().putLong("app_exit_time", System.currentTimeMillis());
    }
}
