/*
 * Wraps a Runnable so an Exception it throws is logged with the task's name instead of
 * propagating. Errors still propagate, and a null task makes run do nothing.
 */
package analytics.config;

public class SafeRunnable implements Runnable {
    public static final String TAG = "Runnable";
    public final Runnable task;
    public final String taskName;

    public SafeRunnable(Runnable task, String taskName) {
        this.task = task;
        this.taskName = taskName == null? "unKnown" : taskName;
    }

    @Override
    public void run() {
        if (task == null) {
            return;
        }
        try {
            task.run();
        } catch (Exception e){
            SdkLogger.errorWithException(TAG, String.format("Runnable %s run exception", taskName), e);
        }
    }
}
