package app.database;

import tracking.TrackEvent;

/**
 * Tests a single tracking event; true means the event is accepted.
 */
public interface EventFilter {
    boolean accept(TrackEvent event);
}
