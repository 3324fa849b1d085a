/*
 * Runs delayed and repeating callbacks on one background HandlerThread and tracks each pending
 * task by ID in a concurrent map. start must run once before any scheduling, because schedule
 * posts to the handler that start creates. A TimerTask reposts itself after each run when its
 * period is positive and removes its own map entry otherwise. cancelTimeout removes the entry,
 * flags the task and drops its pending post, and isActive reports whether an uncancelled entry
 * remains.
 */
package analytics.config;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定时调度管理类
 * 统一管理部分定时任务调度
 */
public class TimerScheduler {

    /**
     * Maps an ID to its latest task. Scheduling the same ID again replaces the entry but leaves
     * the older post on the handler, so the older task still fires.
     */
    public final ConcurrentHashMap<String, TimerTask> tasks = new ConcurrentHashMap<>();
    public Handler handler;
    /**
     * Lets start refuse a second call, which would otherwise create another HandlerThread and
     * replace the handler.
     */
    public boolean initialized = false;

    /**
     * 初始化Handler
     */
    public void start() {
        if (this.initialized) {
            SdkLogger.error("SolarEngineTimer", "repeat call init");
            return;
        }

        this.initialized = true;
        HandlerThread handlerThread = new HandlerThread("SolarEngineTimer");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * 判断定时器是否处于活动状态
     *
     * @param timerId 定时器ID
     * @return 如果定时器存在且未被取消则返回true，否则返回false
     */
    public boolean isActive(String timerId) {
        if (TextUtils.isEmpty(timerId)) {
            return false;
        }

        TimerTask task = this.tasks.get(timerId);

        // A periodic task stays active after it fires, until it is cancelled.
        return task != null && !TimerTask.isCancelled(task);
    }

    /**
     * 创建未命名定时器
     *
     * @param delay    延迟时间(毫秒)
     * @param callback 回调
     */
    public void runDelayed(long delay, TimerCallback callback) {
        // The random UUID is never returned, so the caller has no ID to cancel this timer with.
        String timerId = UUID.randomUUID().toString();
        this.schedule(timerId, delay, 0, callback);
    }

    /**
     * 创建定时器，只执行一次时执行完毕后会自动移除
     *
     * @param timerId  定时器ID
     * @param delay    初始延迟(毫秒)
     * @param period   每次执行间隔(毫秒)，0表示只执行一次
     * @param callback 回调
     */
    public void schedule(String timerId, long delay, long period, TimerCallback callback) {
        // An empty ID is replaced by a random one, so the caller cannot later find that timer with
        // isActive or cancelTimeout.
        if (TextUtils.isEmpty(timerId)) {
            timerId = UUID.randomUUID().toString();
        }

        TimerTask task = new TimerTask(this, timerId, period, callback);
        this.tasks.put(timerId, task);
        // Relies on start having run; before that, handler is null and this call throws
        // NullPointerException.
        this.handler.postDelayed(task, delay);
    }

    /**
     * 创建一次性定时器，时间到即销毁
     *
     * @param timerId  定时器ID
     * @param delay    延迟时间(毫秒)
     * @param callback 回调
     */
    public void startTimeout(String timerId, long delay, TimerCallback callback) {
        this.schedule(timerId, delay, 0, callback);
    }

    /**
     * 取消定时器
     *
     * @param timerId 定时器ID
     */
    public void cancelTimeout(String timerId) {
        if (TextUtils.isEmpty(timerId)) {
            return;
        }

        TimerTask task = this.tasks.remove(timerId);

        if (task != null) {
            // Setting the flag lets a run that the handler has already taken return early, which
            // removeCallbacks alone cannot stop.
            task.cancel();
            this.handler.removeCallbacks(task);
        }
    }

    /**
     * 定时器回调接口
     */
    public interface TimerCallback {

        /**
         * 定时器触发时的回调方法
         *
         * @param timerId 触发定时器的ID
         */
        void onExpired(String timerId);
    }

    /**
     * 定时器任务，实现Runnable接口
     */
    public static class TimerTask implements Runnable {

        public final TimerScheduler owner;
        public final String taskId;
        public final TimerCallback callback;
        public final long periodMillis;
        public boolean cancelled = false;

        public TimerTask(TimerScheduler owner, String taskId, long periodMillis, TimerCallback callback) {
            this.owner = owner;
            this.taskId = taskId;
            this.periodMillis = periodMillis;
            this.callback = callback;
        }

        public void cancel() {
            this.cancelled = true;
        }

        public static boolean isCancelled(TimerTask task) {
            return task.cancelled;
        }

        @Override
        public void run() {
            if (this.cancelled) {
                return;
            }

            // Exceptions from the callback are logged, so a failing periodic callback keeps its
            // schedule and the handler thread keeps running.
            try {
                this.callback.onExpired(this.taskId);
            } catch (Exception e) {
                SdkLogger.errorWithException("SolarEngineTimer", "Error in timer callback", e);
            }

            if (this.periodMillis > 0) {
                // The next run is timed from the end of this one, so a 1000 ms period with a 200
                // ms callback fires about every 1200 ms.
                TimerScheduler.getHandler(this.owner).postDelayed(this, this.periodMillis);
            } else {
                // A one-shot task removes its own entry, so isActive turns false once it has
                // fired; an entry that a newer task under the same ID holds stays.
                TimerScheduler.getTasks(this.owner).remove(this.taskId, this);
            }
        }
    }

    /**
     * Static accessors through which the nested TimerTask reaches its owner's handler and task
     * map.
     */
    public static Handler getHandler(TimerScheduler scheduler) {
        return scheduler.handler;
    }

    public static ConcurrentHashMap<String, TimerTask> getTasks(TimerScheduler scheduler) {
        return scheduler.tasks;
    }
}
