package app.database;

import java.util.List;

import tracking.TrackEvent;

public interface ReportObserver {
    int STATUS_OK = 0;

    int STATUS_ERROR = 1;

    void onError(int errorCode, String errorMessage, String eventID, String networkErrorType, Exception exception);

    void onEventSent(TrackEvent event);

    void onEventFailed(TrackEvent event);

    void onEventsLoaded(List<TrackEvent> events);

    /**
     * Success also arrives here with STATUS_OK, so check status before treating a call as a
     * failure.
     */
    void onReportFailed(List<TrackEvent> events, int status, String message);
}
