/*
 * Lazily creates three executors and runs submitted work wrapped in SafeRunnable, with each pool's
 * threads named after that pool. Tracker work uses two core threads and an unbounded queue, log
 * work runs on one thread in order, and common work gets an idle or new thread per task. Each
 * executeX call initializes its pool first, so no separate setup is required.
 */
package analytics.config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 * 管理SDK使用的线程池
 */
public class ThreadPools {
    /**
     * volatile so that a pool assigned by one thread is seen by other threads that read the field
     * without the lock.
     */
    public static volatile ThreadPoolExecutor trackerExecutor;
    public static volatile ThreadPoolExecutor logExecutor;
    public static volatile ThreadPoolExecutor commonExecutor;

    /**
     * 初始化通用线程池
     */
    public static void initCommonExecutor() {
        if (commonExecutor != null) {
            return;
        }

        // With zero core threads and a SynchronousQueue, each task is handed straight to an idle
        // or new thread, and idle threads end after 60 s. DiscardPolicy silently drops any task
        // the pool rejects, for example after shutdown.
        commonExecutor = new ThreadPoolExecutor(0,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                ThreadPools::newCommonPoolThread,
                new ThreadPoolExecutor.DiscardPolicy()
        );
    }

    /**
     * 初始化日志线程池
     */
    public static synchronized void initLogExecutor() {
        if (logExecutor != null) {
            return;
        }

        // A single thread with an unbounded queue, so log tasks run one at a time in submission
        // order.
        logExecutor = new ThreadPoolExecutor(1,
                1,
                1000L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                ThreadPools::newLogPoolThread,
                new ThreadPoolExecutor.DiscardPolicy()
        );
    }

    /**
     * 初始化事件记录线程池
     */
    public static synchronized void initTrackerExecutor() {
        if (trackerExecutor != null) {
            return;
        }

        // Tasks beyond what the two core threads can take wait in the unbounded queue.
        trackerExecutor = new ThreadPoolExecutor(2,
                10,
                1000L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                ThreadPools::newTrackerPoolThread,
                new ThreadPoolExecutor.DiscardPolicy()
        );
    }

    /**
     * 在事件记录线程池中执行任务
     *
     * @param runnable 要执行的任务
     */
    public static void executeTracker(Runnable runnable) {
        // After the first call this only takes the class lock for a null check.
        initTrackerExecutor();
        trackerExecutor.execute(new SafeRunnable(runnable, "SolarEngineTracker"));
    }

    /**
     * 在通用线程池中执行任务
     *
     * @param runnable 要执行的任务
     */
    public static void executeCommon(Runnable runnable) {
        initCommonExecutor();
        commonExecutor.execute(new SafeRunnable(runnable, "SolarEngineCommon"));
    }

    /**
     * 在日志线程池中执行任务
     *
     * @param runnable 要执行的任务
     */
    public static void executeLog(Runnable runnable) {
        initLogExecutor();
        logExecutor.execute(new SafeRunnable(runnable, "SolarEngineLogReport"));
    }

    /**
     * 创建通用线程池线程
     *
     * @param runnable 要执行的任务
     * @return 新创建的线程
     */
    public static Thread newCommonPoolThread(Runnable runnable) {
        return new Thread(runnable, "SolarEngineCommon");
    }

    /**
     * 创建日志线程池线程
     *
     * @param runnable 要执行的任务
     * @return 新创建的线程
     */
    public static Thread newLogPoolThread(Runnable runnable) {
        return new Thread(runnable, "SolarEngineLogReport");
    }

    /**
     * 创建事件记录线程池线程
     *
     * @param runnable 要执行的任务
     * @return 新创建的线程
     */
    public static Thread newTrackerPoolThread(Runnable runnable) {
        return new Thread(runnable, "SolarEngineTracker");
    }

}
