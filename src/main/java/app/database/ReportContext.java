/*
 * Holds the parts of one event store and wires them together: the constructor fixes the app key
 * and track manager, attachContext supplies the Android context, applyConfig builds the observer,
 * database, report manager and event processor, and start begins reporting. attachContext must
 * come before applyConfig, since the database helper is built with the context. applyConfig must
 * come before start and before any getter that reads config, which would otherwise throw
 * NullPointerException. Only the executor exists from construction on.
 */
package app.database;

import android.content.Context;

import java.util.List;

import app.network.RequestQueue;
import tracking.SolarEngineEvent;

/**
 * The parts of one event store, built from its TrackConfig: the database, the report manager,
 * the event processor, the executor, and the observer that hears what happens to the events.
 */
public class ReportContext {
    /**
     * A stored event is sent at most this many times more after its first failure.
     */
    public static final int MAX_RETRY_COUNT = 3;
    public final String appKey;
    public final TrackManager trackManager;
    public final EventExecutor executor = new EventExecutor();
    public Context context;
    public TrackConfig config;
    public ReportObserver observer;
    public DatabaseManager databaseManager;
    public ReportManager reportManager;
    public EventCallback eventProcessor;

    public ReportContext(String appKey, TrackManager trackManager) {
        this.appKey = appKey;
        this.trackManager = trackManager;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    /**
     * Builds the parts in order, since the report manager reads the others when it is made. A
     * store without a listener gets an observer that does nothing.
     */
    public void applyConfig(TrackConfig config) {
        this.config = config;
        this.observer = config.listener != null ? config.listener : new NoopObserver();
        // The file name comes from formatting DB_NAME_FORMAT with the app key, so each app key
        // gets its own database file; the observer is handed to the database manager.
        this.databaseManager = new DatabaseManager(new DatabaseHelper(context, String.format(TrackConfig.DB_NAME_FORMAT, appKey)), EventRecord.TABLE_NAME, observer);
        // eventProcessor is still null at this point, so the report manager sees null if it reads
        // it while being built.
        this.reportManager = new ReportManager(this);
        // The processor is wrapped in GuardedCallback, and that wrapper is what getEventProcessor
        // hands out.
        this.eventProcessor = new GuardedCallback(new EventProcessor(databaseManager, reportManager));
    }

    /**
     * Starts reporting: counts the stored events, restores the unsent ones, and starts the timers.
     */
    public void start() {
        reportManager.start();
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public ReportManager getReportManager() {
        return reportManager;
    }

    public EventCallback getEventProcessor() {
        return eventProcessor;
    }

    public ReportObserver getObserver() {
        return observer;
    }

    public EventExecutor getExecutor() {
        return executor;
    }

    public ReportPayload getPayload() {
        return config.payload;
    }

    public RequestQueue getRequestQueue() {
        return config.requestQueue;
    }

    public int getMaxReportSize() {
        return config.batchSize;
    }

    public int getReportIntervalMs() {
        return config.reportIntervalMs;
    }

    /**
     * Returns the constant rather than a config value, so every store allows the same 3.
     */
    public int getMaxRetryCount() {
        return MAX_RETRY_COUNT;
    }

    /**
     * The observer of a store that has no listener.
     */
    public static class NoopObserver implements ReportObserver {
        @Override
        public void onError(int errorCode, String className, String functionName, String errorMessage, Exception exception) {
        }

        @Override
        public void onEventTracked(SolarEngineEvent event) {
        }

        @Override
        public void onEventUpdated(SolarEngineEvent event) {
        }

        @Override
        public void onEventsLoaded(List<SolarEngineEvent> events) {
        }

        @Override
        public void onReportFinished(List<SolarEngineEvent> events, int status, String message) {
        }
    }
}
