/*
 * Tracker for start events that takes only its type from a wrapped tracker. enrich marks the event
 * ready, or registers a callback that commits it once its dependencies finish. dispatch commits at
 * once only when the event is already ready. Committing updates the stored event through the
 * engine's event logger.
 */
package tracking;

import app.database.TrackManager;
import analytics.config.SdkLogger;

public class StartEventTracker extends EventTracker {

    public final EventTracker tracker;

    public StartEventTracker(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public int getType() {
        // -1 when no tracker is wrapped.
        return tracker == null ? -1 : tracker.getType();
    }

    @Override
    public void onPrepare(SolarEngineEvent event) {
    }

    @Override
    public void dispatch(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        if (event.isReady()) {
            onCommit(event);
        }
    }

    @Override
    public SolarEngineEvent enrich(SolarEngineEvent event) {
        if (event == null) {
            return null;
        }
        SdkLogger.debug("SolarEngineEventTrackerForSDKStart", " trackEvent: "
                + " name = " + event.getEventType().getEventName()
                + " status = " + event.getStatus()
                + " isReady = " + event.isReady()
                + " dependency = " + (event.getDependencyProxy() == null ? null : event.getDependencyProxy().toJson()));
        DependencyProxy proxy = event.getDependencyProxy();
        boolean finish = proxy == null || proxy.isAllReady();
        event.setReady(finish);
        if (!finish) {
            // The callback calls this tracker's onCommit, so a pending event is updated later
            // instead of in dispatch.
            proxy.registerListeners(event, new InitEventTracker.InitReadyCallback(this, event));
        }
        return event;
    }

    @Override
    public void onCommit(SolarEngineEvent event) {
        // Updates an already stored event rather than adding one, and returns silently while the
        // event logger is unavailable.
        TrackManager manager = SolarEngine.getInstance().getEventLogger();
        if (manager == null) {
            return;
        }
        manager.updateEventAsync(event);
    }

}
