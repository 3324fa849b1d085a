/*
 * Runs work on two lazily built thread pools: execute() sends tasks to one and post() to the
 * other. Both wrap each task in SafeRunnable, so an exception is logged instead of ending a
 * worker. Each pool is created on first use under the instance lock, and tasks are dropped once a
 * pool is shut down.
 */
package app.database;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import analytics.config.SdkLogger;

public class EventExecutor {
    public static final long KEEP_ALIVE_TIME = 0L;
    /**
     * Core and maximum sizes are equal and the queue is unbounded, so each pool runs at most four
     * threads and queues everything else. The zero keep-alive therefore never retires a thread.
     */
    public static final int CORE_POOL_SIZE = 4;
    public static final int MAX_POOL_SIZE = 4;
    public static final String THREAD_NAME = "EventLibraryThread";
    public volatile ThreadPoolExecutor executor;
    public volatile ThreadPoolExecutor trackExecutor;

    public static Thread newEventThread(Runnable r) {
        return new Thread(r, THREAD_NAME);
    }

    public static Thread newBackgroundThread(Runnable r) {
        return new Thread(r, THREAD_NAME);
    }

    public final ThreadPoolExecutor createTrackExecutor() {
        // An unbounded queue never fills, so the discard policy only drops tasks refused after
        // shutdown.
        return new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                EventExecutor::newEventThread,
                new ThreadPoolExecutor.DiscardPolicy()
        );
    }

    public final ThreadPoolExecutor createExecutor() {
        return new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                EventExecutor::newBackgroundThread,
                new ThreadPoolExecutor.DiscardPolicy()
        );
    }

    /**
     * Synchronized so that two callers can't each build a pool. A task submitted after shutdown is
     * silently ignored.
     */
    public synchronized void execute(Runnable task) {
        if (executor == null) {
            executor = createExecutor();
        }
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new SafeRunnable(task));
    }

    public synchronized void post(Runnable task) {
        if (trackExecutor == null) {
            trackExecutor = createTrackExecutor();
        }
        if (trackExecutor.isShutdown()) {
            return;
        }
        trackExecutor.execute(new SafeRunnable(task));
    }

    // Runs a task and logs instead of propagating its exceptions.
    public static final class SafeRunnable implements Runnable {
        public final Runnable task;

        public SafeRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (CursorUtils.isNull(task)) {
                return;
            }
            try {
                task.run();
            } catch (Exception e) {
                SdkLogger.errorWithException("TrackManager", "execute error", e);
            }
        }
    }
}
