/*
 * Holds the reporting settings: batch size, report interval, cache limit, payload builder, event
 * filter, observer and request queue, along with shared constants. A Builder starts from the
 * default values and puts the defaults back in place of out-of-range input. build then copies its
 * fields into a new config.
 */
package app.database;

import app.network.RequestQueue;

/**
 * Report settings fixed at build time. requestQueue stays assignable.
 */
public class TrackConfig {

    public static final String TAG = "TrackManager";

    public static final int BATCH_SIZE = 50;

    public static final int REPORT_INTERVAL_MS = 15 * 1000;

    public static final int MAX_CACHE = 200;

    /**
     * 7 * 24 * 60 * 60 * 1000 = 604800000 ms, seven days, which still fits in an int.
     */
    public static final int MAX_AGE_MS = 7 * 24 * 60 * 60 * 1000;

    /**
     * A format pattern: a name of events gives events.db.
     */
    public static final String DB_NAME_FORMAT = "%s.db";

    public static final int VERSION = 2;

    /**
     * Static and mutable, so it is shared by every config in the process.
     */
    public static boolean debugEnabled = false;

    public final int batchSize;
    public final int reportIntervalMs;
    public final int maxCacheSize;
    public final ReportPayload payload;
    public final EventFilter filter;
    public final ReportObserver listener;
    public RequestQueue requestQueue;


    /**
     * Copies the builder's values, so changes made to the builder after build don't reach this
     * config.
     */
    private TrackConfig(Builder builder) {
        this.batchSize = builder.batchSize;
        this.reportIntervalMs = builder.reportIntervalMs;
        this.maxCacheSize = builder.maxCacheSize;
        this.payload = builder.payload;
        this.filter = builder.filter;
        this.listener = builder.listener;
        this.requestQueue = builder.requestQueue;
    }

    public static final class Builder {
        public int batchSize;
        public int reportIntervalMs;
        public int maxCacheSize;
        public ReportPayload payload;
        public EventFilter filter;
        public ReportObserver listener;
        public RequestQueue requestQueue;

        /**
         * Payload, filter, listener and queue start null and stay null unless they are set.
         */
        public Builder() {
            batchSize = BATCH_SIZE;
            reportIntervalMs = REPORT_INTERVAL_MS;
            maxCacheSize = MAX_CACHE;
        }

        public TrackConfig build() {
            return new TrackConfig(this);
        }

        public Builder setPayload(ReportPayload payload) {
            this.payload = payload;
            return this;
        }

        public Builder setFilter(EventFilter filter) {
            this.filter = filter;
            return this;
        }

        public Builder setListener(ReportObserver listener) {
            this.listener = listener;
            return this;
        }

        public Builder setReportIntervalMs(int intervalMs) {
            // Zero or negative intervals fall back to 15000 ms.
            this.reportIntervalMs = intervalMs <= 0 ? REPORT_INTERVAL_MS : intervalMs;
            return this;
        }

        public Builder setMaxCacheSize(int maxCacheSize) {
            // Only negative sizes fall back to 200; zero is kept.
            this.maxCacheSize = maxCacheSize < 0 ? MAX_CACHE : maxCacheSize;
            return this;
        }

        public Builder setBatchSize(int batchSize) {
            // Zero or negative sizes fall back to 50.
            this.batchSize = batchSize <= 0 ? BATCH_SIZE : batchSize;
            return this;
        }


        public Builder setRequestQueue(RequestQueue requestQueue) {
            this.requestQueue = requestQueue;
            return this;
        }
    }
}
