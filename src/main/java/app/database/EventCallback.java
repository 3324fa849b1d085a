package app.database;

import tracking.SolarEngineEvent;

/**
 * Receives a tracking event when it is produced, when it is updated, and when it fails.
 */
public interface EventCallback {
    void onEvent(SolarEngineEvent event);
    
    void onEventUpdated(SolarEngineEvent event);
    
    void onEventFailed(SolarEngineEvent event);
}
