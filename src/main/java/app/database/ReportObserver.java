/*
 * Callbacks for event and report outcomes. ReportManager calls onEventsLoaded before sending a
 * batch, and onReportFinished with STATUS_OK or STATUS_ERROR after each response.
 */
package app.database;

import java.util.List;

import tracking.SolarEngineEvent;

public interface ReportObserver {
    int STATUS_OK = 0;

    int STATUS_ERROR = 1;

    void onError(int errorCode, String className, String functionName, String errorMessage, Exception exception);

    void onEventTracked(SolarEngineEvent event);

    void onEventUpdated(SolarEngineEvent event);

    void onEventsLoaded(List<SolarEngineEvent> events);

    void onReportFinished(List<SolarEngineEvent> events, int status, String message);
}
