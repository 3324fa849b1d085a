package app.database;

import app.network.RequestQueue;

/**
 * Report settings fixed at build time. httpStack stays assignable.
 */
public class TrackConfig {

    public static final String TAG = "TrackManager";

    public static final int BATCH_SIZE = 50;

    public static final int REPORT_INTERVAL_MS = 15 * 1000;

    public static final int MAX_CACHE = 200;

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms (seven days), which still fits in an int.
     */
    public static final int MAX_AGE_MS = 7 * 24 * 60 * 60 * 1000;

    public static final String DB_NAME_FORMAT = "%s.db";

    public static final int VERSION = 2;

    public static boolean debugEnabled = false;

    public final int batchSize;
    public final int reportIntervalMs;
    public final int maxCacheSize;
    public final ReportPayload storage;
    public final EventFilter reporter;
    public final ReportObserver listener;
    public RequestQueue httpStack;


    private TrackConfig(Builder builder) {
        this.batchSize = Builder.getBatchSize(builder);
        this.reportIntervalMs = Builder.getReportIntervalMs(builder);
        this.maxCacheSize = Builder.getMaxCacheSize(builder);
        this.storage = Builder.getStorage(builder);
        this.reporter = Builder.getReporter(builder);
        this.listener = Builder.getListener(builder);
        this.httpStack = Builder.getHttpStack(builder);
    }

    public static final class Builder {
        /**
         * These fields are public, so writing them directly skips the fallbacks in the setters.
         */
        public int batchSize;
        public int reportIntervalMs;
        public int maxCacheSize;
        public ReportPayload storage;
        public EventFilter reporter;
        public ReportObserver listener;
        public RequestQueue httpStack;

        /**
         * Defaults: batches of 50, a report every 15000 ms, and a cache of 200.
         */
        public Builder() {
            batchSize = BATCH_SIZE;
            reportIntervalMs = REPORT_INTERVAL_MS;
            maxCacheSize = MAX_CACHE;
        }

        public static int getBatchSize(Builder builder) {
            return builder.batchSize;
        }

        public static int getReportIntervalMs(Builder builder) {
            return builder.reportIntervalMs;
        }

        public static int getMaxCacheSize(Builder builder) {
            return builder.maxCacheSize;
        }

        public static ReportPayload getStorage(Builder builder) {
            return builder.storage;
        }

        public static EventFilter getReporter(Builder builder) {
            return builder.reporter;
        }

        public static ReportObserver getListener(Builder builder) {
            return builder.listener;
        }

        public static RequestQueue getHttpStack(Builder builder) {
            return builder.httpStack;
        }

        public TrackConfig build() {
            return new TrackConfig(this);
        }

        public Builder setStorage(ReportPayload storage) {
            this.storage = storage;
            return this;
        }

        public Builder setReporter(EventFilter reporter) {
            this.reporter = reporter;
            return this;
        }

        public Builder setListener(ReportObserver listener) {
            this.listener = listener;
            return this;
        }

        public Builder setReportIntervalMs(int intervalMs) {
            // Zero or negative values fall back to 15000 ms.
            this.reportIntervalMs = intervalMs <= 0 ? REPORT_INTERVAL_MS : intervalMs;
            return this;
        }

        public Builder setMaxCacheSize(int maxCacheSize) {
            // Only negative values fall back to 200. Zero is kept, unlike the other two setters.
            this.maxCacheSize = maxCacheSize < 0 ? MAX_CACHE : maxCacheSize;
            return this;
        }

        public Builder setBatchSize(int batchSize) {
            // Zero or negative values fall back to 50.
            this.batchSize = batchSize <= 0 ? BATCH_SIZE : batchSize;
            return this;
        }


        public Builder setHttpStack(RequestQueue httpStack) {
            this.httpStack = httpStack;
            return this;
        }
    }
}
