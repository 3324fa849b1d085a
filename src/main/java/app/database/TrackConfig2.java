package app.database;

import app.network.RequestQueue;

/**
 * Report settings fixed at build time. httpStack stays assignable.
 */
public class TrackConfig2 {
    public final int batchSize;
    public final int reportIntervalMs;
    public final int maxCacheSize;
    public final ReportPayload storage;
    public final EventFilter reporter;
    public final ReportObserver listener;
    public RequestQueue httpStack;


    private TrackConfig2(Builder builder) {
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
            batchSize = 50;
            reportIntervalMs = 15000;
            maxCacheSize = 200;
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

        public TrackConfig2 build() {
            return new TrackConfig2(this);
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
            this.reportIntervalMs = intervalMs <= 0 ? 15000 : intervalMs;
            return this;
        }

        public Builder setMaxCacheSize(int maxCacheSize) {
            // Only negative values fall back to 200. Zero is kept, unlike the other two setters.
            this.maxCacheSize = maxCacheSize < 0 ? 200 : maxCacheSize;
            return this;
        }

        public Builder setBatchSize(int batchSize) {
            // Zero or negative values fall back to 50.
            this.batchSize = batchSize <= 0 ? 50 : batchSize;
            return this;
        }


        public Builder setHttpStack(RequestQueue httpStack) {
            this.httpStack = httpStack;
            return this;
        }
    }
}
