package app.database;

import tracking.SolarEngineEvent;

/**
 * Receives a tracking event when it is produced, when it is sent, and when it fails.
 */
public interface EventCallback {
    void onEvent(SolarEngineEvent event);
    
    void onEventSent(SolarEngineEvent event);
    
    void onEventFailed(SolarEngineEvent event);
}
