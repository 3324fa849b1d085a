/*
 * Base EventTracker that hands each stage of an event to the TrackManager returned by
 * SolarEngine.getEventLogger. onPrepare passes the event id to noticeEventAsync, dispatch queues
 * the event through trackEventAsync, and onCommit recomputes its properties before queuing an
 * update. Each stage returns quietly on a null event or a missing logger; only onCommit catches
 * exceptions.
 */
package tracking;

import analytics.config.SdkLogger;
import analytics.config.TrackerUtils;

import app.database.TrackManager;

public abstract class SolarEngineTracker extends EventTracker {


    @Override
    public void onPrepare(SolarEngineEvent solarEngineEvent) {

        TrackManager eventLogger = SolarEngine.getInstance().getEventLogger();
        if (solarEngineEvent == null || eventLogger == null) {
            return;
        }
        eventLogger.noticeEventAsync(solarEngineEvent.getEventId());
    }

    @Override
    public void dispatch(SolarEngineEvent solarEngineEvent) {
        TrackManager eventLogger = SolarEngine.getInstance().getEventLogger();
        if (solarEngineEvent == null || eventLogger == null) {
            return;
        }
        eventLogger.trackEventAsync(solarEngineEvent);
    }


    @Override
    public void onCommit(SolarEngineEvent solarEngineEvent) {
        if (solarEngineEvent == null) {
            return;
        }

        try {
            // Properties are recomputed before the logger check, so the event is changed even when
            // no logger exists.
            TrackerUtils.updateAllProperties(solarEngineEvent);
            TrackManager eventLogger = SolarEngine.getInstance().getEventLogger();
            if (eventLogger == null) {
                return;
            }
            eventLogger.updateEventAsync(solarEngineEvent);
        } catch (Exception e) {
            SdkLogger.errorWithException("SolarEngineTracker", "updateEvent error", e);
        }


    }
}
