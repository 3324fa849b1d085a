/*
 * Routes the four report message codes to ReportManager on whatever looper it is given, which is
 * the manager's own handler thread. Each message first goes through the normal Handler dispatch,
 * and then its what value picks the manager call. Unknown codes do nothing.
 */
package app.database;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ReportHandler extends Handler {
    public static final int MSG_INIT = 1000;
    public static final int MSG_REPORT = 1001;
    public static final int MSG_CLEANUP = 1002;
    public static final int MSG_RESTORE = 1003;

    public final ReportManager manager;

    public ReportHandler(Looper looper, ReportManager manager) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Calling super first keeps posted runnables and any handleMessage work running before the
        // switch.
        super.dispatchMessage(msg);
        switch (msg.what) {
            case MSG_INIT:
                manager.scheduleInit();
                break;
            case MSG_REPORT:
                manager.reportPending();
                break;
            case MSG_CLEANUP:
                manager.cleanupInvalidEvents();
                break;
            case MSG_RESTORE:
                manager.restoreAsync();
                break;
            default:
                break;
        }
    }
}
