/*
 * Receives tracked events and stores them in the database when the event asks for storage. Every
 * event is then passed to the report manager. Updates go straight to the report manager, and
 * failures are ignored.
 */
package app.database;

import tracking.SolarEngine;
import tracking.SolarEngineEvent;

import analytics.config.SdkLogger;

public class EventProcessor implements EventCallback {
    public final DatabaseManager database;
    public final ReportManager uploader;

    public EventProcessor(DatabaseManager db,
                          ReportManager reportManager) {
        this.database = db;
        this.uploader = reportManager;
    }

    @Override
    public void onEvent(SolarEngineEvent event) {
        try {
            // New records start with a report count of 0 and the current process name.
            EventRecord record = new EventRecord(event, SolarEngine.getInstance().getProcessName(), 0);
            if (event.isStorage()) {
                database.insertEvent(record);
            }
            uploader.noticeEventStart(event);
        } catch (Exception e) {
            SdkLogger.errorWithException("EventProcessor", "trackEvent error", e);
        }
    }

    @Override
    public void onEventUpdated(SolarEngineEvent event) {
        uploader.onEventUpdated(event);
    }

    @Override
    public void onEventFailed(SolarEngineEvent event) {

    }
}
