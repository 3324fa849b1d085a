/*
 * Per-app-key entry point to event storage and upload. Each instance owns a ReportContext that
 * supplies the database manager, report manager, event processor, observer and executor. The async
 * methods queue work on that executor, while findEvents, deleteEvents, insertEvent and
 * trackEventImmediately run on the caller's thread. Tracking passes an event first through the
 * processor, which stores it and hands it to the uploader, and then to the observer's tracked
 * callback.
 */
package app.database;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import tracking.SolarEngine;
import tracking.SolarEngineEvent;

import analytics.config.SdkLogger;

public final class TrackManager {

    /**
     * Keyed by app key; nothing in this class removes an entry.
     */
    public static final ConcurrentHashMap<String, TrackManager> instances = new ConcurrentHashMap<>();

    public final ReportContext components;

    private TrackManager(String appKey, Context context, TrackConfig storageConfig) {
        // The components are built with this manager first, then given the Android context, and
        // the config is applied last.
        components = new ReportContext(appKey, this);
        components.attachContext(context);
        components.applyConfig(storageConfig);
    }

    private void flushByEvent(SolarEngineEvent event) {
        try {
            components.getReportManager().flushByEvent(event);
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackManager", "start error", e);
        }
    }


    /**
     * The callback runs on the executor thread that ran the query, not on the thread that asked
     * for it.
     */
    private void queryEvents(String eventName, String[] statuses, QueryCallback callback) {
        List<SolarEngineEvent> all = components.getDatabaseManager().getEventsByEventName(eventName, statuses);
        if (callback != null) {
            callback.onResult(all);
        }
    }

    private void noticeEvent(String eventId) {
        try {
            components.getReportManager().noticeEventId(eventId);
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackManager", "notice error", e);
        }
    }

    /**
     * Order: processor failure hook, then storage and hand-off to the uploader, then the tracked
     * callback.
     */
    private void trackEvent(SolarEngineEvent event) {
        try {
            components.getEventProcessor().onEventFailed(event);
            components.getEventProcessor().onEvent(event);
            components.getObserver().onEventTracked(event);
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackManager", "trackEvent error", e);
        }
    }

    /**
     * Here the processor gets onEventUpdated while the callback gets onEventUpdated.
     */
    private void updateEvent(SolarEngineEvent event) {
        try {
            components.getEventProcessor().onEventUpdated(event);
            components.getObserver().onEventUpdated(event);
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackManager", "updateEvent error", e);
        }
    }


    // One manager per app key, created on first request.
    public static synchronized TrackManager getInstance(String appKey, Context context, TrackConfig storageConfig) {
        // A null or empty key gives null. The context and config are used only when a key is first
        // seen; later calls with a different config get the existing manager unchanged.
        if (TextUtils.isEmpty(appKey)) return null;
        TrackManager storage = instances.get(appKey);
        if (CursorUtils.isNull(storage)) {
            storage = new TrackManager(appKey, context, storageConfig);
            instances.put(appKey, storage);
        }
        return storage;
    }

    public int deleteEvents(List<String> eventIds) {
        // An empty id list returns 0 without touching the database. Otherwise the report manager
        // is told how many rows were deleted.
        if (CursorUtils.isEmpty(eventIds)) return 0;
        try {
            int deletedCount = components.getDatabaseManager().deleteEventsByIds(eventIds);
            components.getReportManager().cleanupDeleted(deletedCount);
            return deletedCount;
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackManager", "deleteEventsImmediately error", e);
        }
        return 0;
    }

    public void flush() {
        flushByEventAsync(null);
    }

    public void flushByEventAsync(SolarEngineEvent event) {
        components.getExecutor().execute(() -> flushByEvent(event));
    }

    public void queryEventsAsync(String eventName, String[] statuses, QueryCallback callback) {
        components.getExecutor().execute(() -> queryEvents(eventName, statuses, callback));
    }

    public List<SolarEngineEvent> findEvents(String eventName, String[] statuses) {
        // Runs on the caller's thread, which is how the listener's hasPendingRestoredInstall gets
        // an immediate answer.
        return components.getDatabaseManager().getEventsByEventName(eventName, statuses);
    }

    public ReportContext getComponents() {
        return components;
    }

    public void insertEvent(SolarEngineEvent event) {
        if (event == null) return;
        try {

            // The event is stored whatever its storage flag says, unlike on the processor path.
            // The report manager is told through noticeRestoredInsert rather than
            // noticeEventStart.
            EventRecord record = new EventRecord(event, SolarEngine.getInstance().getProcessName(), 0);
            components.getDatabaseManager().insertEvent(record);
            components.getReportManager().noticeRestoredInsert(event);
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackManager", "insertEventImmediately error", e);
        }
    }

    public void noticeEventAsync(String eventId) {
        components.getExecutor().execute(() -> noticeEvent(eventId));
    }

    public void start() {
        components.start();
    }

    public void trackEventAsync(SolarEngineEvent event) {
        if (event == null) return;
        components.getExecutor().execute(() -> trackEvent(event));
    }

    /**
     * Same three steps as trackEvent, run on the caller's thread instead of the executor.
     */
    public void trackEventImmediately(SolarEngineEvent event) {
        if (event == null) return;
        try {
            components.getEventProcessor().onEventFailed(event);
            components.getEventProcessor().onEvent(event);
            components.getObserver().onEventTracked(event);
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackManager", "trackEventImmediately error", e);
        }
    }


    public void updateEventAsync(SolarEngineEvent event) {
        if (event == null) return;
        components.getExecutor().execute(() -> updateEvent(event));
    }

    public interface QueryCallback {
        void onResult(List<SolarEngineEvent> results);
    }
}
