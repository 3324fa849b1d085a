/*
 * A predicate that accepts or rejects a single event.
 */
package app.database;

import tracking.SolarEngineEvent;

public interface EventFilter {
    boolean accept(SolarEngineEvent event);
}
