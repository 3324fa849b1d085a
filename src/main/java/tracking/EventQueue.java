/*
 * Hands a user event on for sending: a null event or reporting switched off in the core ends the
 * call, with only the disabled case logged, and otherwise the event goes to the tracker it
 * carries. enqueue is a plain alias for enqueueUserEvent.
 */
package tracking;

import analytics.config.SdkLogger;

/**
 * 负责将事件派发到埋点上报模块。
 */
public class EventQueue {

    public void enqueueUserEvent(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        // When reporting is off, events are dropped and logged, not queued.
        if (!SolarEngine.getInstance().isReportEventEnabled()) {
            SdkLogger.error("TrackManager", "Event tracking is disabled");
            return;
        }
        // Each event is sent through its own tracker.
        event.getTracker().track(event);
    }

    public void enqueue(SolarEngineEvent event) {
        enqueueUserEvent(event);
    }
}
