/*
 * Reacts to event lifecycle callbacks for app install and ad impression events. When an install is
 * loaded for upload, or its report finishes, it schedules an attribution request on the engine's
 * timer and records install progress in shared preferences under install_track, install_send and
 * install_state. Impressions get a log report carrying their id, currency and eCPM. Whether
 * install_send is set at load time or deferred to the report result depends on
 * hasPendingRestoredInstall, which asks the event logger for stored installs that DatabaseRestorer
 * flags as restored. Errors in each branch are logged, so one bad event does not stop the rest of
 * the batch.
 */
package app.database;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

import tracking.LogReporter;
import tracking.SolarEngine;
import tracking.SolarEngineEvent;

import analytics.TrackEventType;

import analytics.config.DatabaseRestorer;
import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;
import analytics.config.ValueUtil;

public class EngineEventListener implements ReportObserver {
    /**
     * Delay in milliseconds before each scheduled attribution request runs.
     */
    public static final int LISTENER_DELAY_MS = 2000;
    /**
     * Delay in milliseconds passed with the install_report task to the dependency config manager.
     */
    public static final int INSTALL_REPORT_DELAY_MS = 500;

    @Override
    public void onEventsLoaded(List<SolarEngineEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        // The batch-wide checks run once, before the loop. The pending-restore lookup queries
        // storage only when the batch holds a non-restored install.
        boolean containsInstall = containsInstallEvent(events);
        isSingleInstallEvent(events);
        boolean hasPendingRestoredInstall =
                containsInstall && hasPendingRestoredInstall();
        for (SolarEngineEvent event : events) {
            if (event == null) {
                continue;
            }
            if (TextUtils.equals(event.getEventType().getEventName(), TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName())) {
                // Age of the event at load time in milliseconds; an install stamped at 1,000,000
                // and loaded at 1,003,500 gets 3500.
                long sendEventDuration = System.currentTimeMillis() - event.getTimestamp();
                try {
                    event.putCustomProperty("send_event_duration", sendEventDuration);
                } catch (Exception e) {
                    SdkLogger.errorWithException("SolarEngineEventListener", "onEventReportStart error for " + TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName(), e);
                }
                // containsInstall covers the whole batch. So a restored install in a batch that
                // also holds a fresh one still takes this branch, and each install in the batch
                // schedules its own request.
                if (containsInstall) {
                    // Attribution is requested once, without polling, 2000 ms later. onReportFinished
                    // requests it again the same way, with polling.
                    scheduleAttributionRequest(false);
                    // While a restored install is still pending, the install_send flag and the
                    // delayed report are left to onReportFinished.
                    if (!hasPendingRestoredInstall) {
                        SharedPreferenceManager.getInstance().putBoolean("install_send", true);
                        SolarEngine.getInstance().getDependConfigManager().postDelayed("install_report", INSTALL_REPORT_DELAY_MS);
                    }
                }
            } else if (TextUtils.equals(event.getEventType().getEventName(), TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getEventName())) {
                try {
                    // Impressions loaded for upload are logged with code 20025, while
                    // onEventTracked logs the same message with 20024.
                    JSONObject recordMsgJson = buildRecordMessage(event);
                    LogReporter.create(20025).putString("record_msg", recordMsgJson.toString()).report();
                } catch (Exception e) {
                    SdkLogger.errorWithException("SolarEngineEventListener", "onEventReportStart error for " + TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getEventName(), e);
                }
            }
        }
    }

    @Override
    public void onEventUpdated(SolarEngineEvent engineEvent) {

    }

    @Override
    public void onEventTracked(SolarEngineEvent event) {
        if (event == null) {
            return;
        }

        // The install_track flag makes the 201 state a one-time write. Every tracked install,
        // including later ones, still cancels the install_track task.
        if (TextUtils.equals(event.getEventType().getEventName(), TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName())) {
            try {
                if (!SharedPreferenceManager.getInstance().getBoolean("install_track", false)) {
                    SharedPreferenceManager.getInstance().putBoolean("install_track", true);
                    SharedPreferenceManager.getInstance().putInt("install_state", 201);
                }
                SolarEngine.getInstance().getDependConfigManager().cancel("install_track");
            } catch (Exception e) {
                SdkLogger.errorWithException("SolarEngineEventListener", "onEventTrack error for " + TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName(), e);
            }
        } else if (TextUtils.equals(event.getEventType().getEventName(), TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getEventName())) {
            try {
                JSONObject recordMsgJson = buildRecordMessage(event);
                LogReporter.create(20024).putString("record_msg", recordMsgJson.toString()).report();
            } catch (Exception e) {
                SdkLogger.errorWithException("SolarEngineEventListener", "onEventTrack error for " + TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getEventName(), e);
            }
        }
    }

    @Override
    public void onReportFinished(List<SolarEngineEvent> events, int code, String record_msg) {
        if (events == null || events.isEmpty()) {
            return;
        }
        boolean containsInstall = containsInstallEvent(events);
        boolean isSingleInstall = isSingleInstallEvent(events);
        boolean hasPendingRestoredInstall =
                containsInstall && hasPendingRestoredInstall();
        for (SolarEngineEvent event : events) {
            if (event == null) {
                continue;
            }
            if (TextUtils.equals(event.getEventType().getEventName(), TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName())) {
                try {
                    // Runs for every install in the batch, restored or not, this time with polling
                    // enabled.
                    scheduleAttributionRequest(true);

                    // This is the deferred half of onEventsLoaded. install_send is set and
                    // install_report posted here only for a batch of exactly one fresh install
                    // while a restored install is still stored.
                    if (isSingleInstall && hasPendingRestoredInstall) {
                        SharedPreferenceManager.getInstance().putBoolean("install_send", true);
                        SolarEngine.getInstance().getDependConfigManager().postDelayed("install_report", INSTALL_REPORT_DELAY_MS);
                    }
                    // A code of 0 stores 202, and any other code, such as 500, stores 102. Either
                    // value overwrites the 201 written when the install was tracked.
                    int targetState = (code == 0) ? 202 : 102;
                    SharedPreferenceManager.getInstance().putInt("install_state", targetState);
                } catch (Exception e) {
                    SdkLogger.errorWithException("SolarEngineEventListener", "onEventReportEnd error for " + TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName(), e);
                }
            }
        }
    }

    // True when the batch holds an app-install event that was not restored from storage.
    public static boolean containsInstallEvent(List<SolarEngineEvent> events) {
        // Null entries are skipped, so a batch holding only restored installs or nulls returns
        // false.
        if (events == null || events.isEmpty()) return false;
        for (SolarEngineEvent e : events) {
            if (e != null && TextUtils.equals(e.getEventType().getEventName(),
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName())) {
                if (DatabaseRestorer.isRestoredAppInstall(e)) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a one-element list whose element is a fresh install. A list of install plus
     * impression, or a lone restored install, gives false.
     */
    public static boolean isSingleInstallEvent(List<SolarEngineEvent> events) {
        if (events == null || events.size() != 1) return false;
        SolarEngineEvent event = events.get(0);
        return event != null && TextUtils.equals(event.getEventType().getEventName(),
                TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName())
                && !DatabaseRestorer.isRestoredAppInstall(event);
    }

    /**
     * Looks up stored _appInstall events in the three listed statuses and reports whether any of
     * them is a restored install. A missing event logger, an empty result or any exception gives
     * false, which lets onEventsLoaded set install_send right away.
     */
    public static boolean hasPendingRestoredInstall() {
        try {
            TrackManager trackManager = SolarEngine.getInstance().getEventLogger();
            if (trackManager == null) {
                return false;
            }
            List<SolarEngineEvent> cachedInstalls = trackManager.findEvents(
                    "_appInstall",
                    new String[]{
                            String.valueOf(1),
                            String.valueOf(2),
                            String.valueOf(4)
                    });
            if (cachedInstalls == null || cachedInstalls.isEmpty()) {
                return false;
            }
            for (SolarEngineEvent e : cachedInstalls) {
                if (DatabaseRestorer.isRestoredAppInstall(e)) {
                    return true;
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("SolarEngineEventListener", "hasPendingRestoredAppInstall error", e);
        }
        return false;
    }

    /**
     * The timer hands a key to the callback. requestAttribution receives it but calls the
     * attribution manager with only the polling flag.
     */
    public static void scheduleAttributionRequest(final boolean polling) {
        SolarEngine.getInstance().getTimerScheduler()
                .runDelayed(LISTENER_DELAY_MS, key -> requestAttribution(polling, key));
    }

    public static void requestAttribution(boolean polling, String key) {
        SolarEngine.getInstance().getAttributionManager().requestAttribution(polling);
    }

    /**
     * The event's lock is held while its id and properties are written. A missing _currency_type
     * becomes an empty string. A missing _ad_ecpm makes optDouble return NaN, which JSONObject.put
     * rejects by throwing; the exception is logged and the object is returned with only the fields
     * written before it.
     */
    public static JSONObject buildRecordMessage(SolarEngineEvent event) {
        JSONObject json = new JSONObject();
        try {
            JSONObject eventProperties = event.getEventProperties();
            synchronized (event.getEventLock()) {
                json.put("_event_id", event.getEventId());
                json.put("_currency_type", eventProperties.optString("_currency_type", ""));
                json.put("_ad_ecpm", eventProperties.optDouble("_ad_ecpm"));
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("SolarEngineEventListener", "getRecordMessage exception : ", e);
        }
        return json;
    }

    @Override
    public void onError(int code, String className, String functionName, String errorMsg, Exception e) {
        // The exception text is appended only when one is passed, giving for example
        // errorMsg:timeout,exception:java.io.IOException: closed.
        LogReporter reporter = LogReporter.create(code);
        String recordMsg = "errorMsg:" + errorMsg;
        boolean anyIsNotNull = ValueUtil.isNotNull(e);
        if (anyIsNotNull) {
            recordMsg += ",exception:" + e;
        }
        reporter.putString("record_msg", recordMsg);
        reporter.putString("class_name", className);
        reporter.putString("function_name", functionName);
        reporter.report();
    }
}
