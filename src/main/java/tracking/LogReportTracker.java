/*
 * Tracker type 2 for log-report events. enrich drops the event by returning null when log
 * recording is off; otherwise it fills the log properties. dispatch hands the event to the
 * engine's logger for asynchronous tracking. There is no commit step.
 */
package tracking;

import app.database.TrackManager;
import analytics.config.EngineUtils;
import analytics.config.SdkLogger;
import analytics.config.TrackerUtils;

public class LogReportTracker extends EventTracker {

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void onPrepare(SolarEngineEvent event) {
    }

    @Override
    public void dispatch(SolarEngineEvent event) {
        // A null event is what enrich returns when log recording is disabled.
        if (event == null) {
            return;
        }
        TrackManager manager = SolarEngine.getInstance().getLogger();
        if (manager == null) {
            return;
        }
        manager.trackEventAsync(event);
    }

    @Override
    public SolarEngineEvent enrich(SolarEngineEvent event) {
        if (!SolarEngine.getInstance().isRecordLogEnabled()) {
            SdkLogger.debug("SolarEngineTracker", "Log report is disabled");
            return null;
        }
        try {
            TrackerUtils.configLog(SolarEngine.getInstance().getAppContext(), event);
            event.updateProperty("_event_name", event.getEventName());
            // Both checks run in turn, so when both hold, the second value for _appkey wins.
            if (EngineUtils.isOptedOut()) {
                event.updateProperty("_appkey", "APPKEY_PLACEHOLDER_1");
            }
            if (EngineUtils.isSupported()) {
                event.updateProperty("_appkey", "APPKEY_PLACEHOLDER_2");
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("SolarEngineTracker", "trackEvent error", e);
        }
        return event;
    }

    @Override
    public void onCommit(SolarEngineEvent event) {

    }
}
