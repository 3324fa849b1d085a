/*
 * Carries the records of one report request from the sender back to its callbacks.
 */
package app.database;

import java.util.List;

public class EventBatch {
    public final List<EventRecord> events;

    public EventBatch(List<EventRecord> events) {
        this.events = events;
    }

    public List<EventRecord> getEvents() {
        return events;
    }
}
