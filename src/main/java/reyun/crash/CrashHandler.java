/*
 * Catches uncaught exceptions for the whole process once install() registers it as the default
 * handler. Each crash is logged and turned into text holding at most 20 frames for the throwable
 * and for its direct cause. That text is posted as a crash event only when it has a frame in one
 * of SDK_PACKAGES. After a 500 ms pause the crash goes on to the handler registered before, or the
 * process is killed when there was none.
 */
package reyun.crash;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

import tracking.SolarEngine;
import tracking.SolarEngineEvent;
import tracking.EventFactory;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    /**
     * Caps the frames printPrinted per throwable in printStackFrames.
     */
    public static final int MAX_STACK_DEPTH = 20;
    public static final long SLEEP_MILLIS = 500l;
    /**
     * The packages of the SDK's own code; a trace with a frame in one of them is the SDK's crash.
     */
    public static final String[] SDK_PACKAGES = {"com.reyun.solar.engine.", "tracking.", "sdk.", "analytics.",
            "autotrack.", "autotrack2.", "app.database.", "app.network.", "app.network2.", "app.oaid.",
            "appexit.", "game.analytics.", "net.dalvenia.", "remoteconfig.", "setting.", "web.bridge."};

    /**
     * Default handler found by install(); crashes are passed on to it, and when it is null the
     * process is killed instead.
     */
    public Thread.UncaughtExceptionHandler previousHandler;
    public boolean installed = false;

    public void install() {
        try {
            // The flag is set before the handler check, so a later call returns here even if the
            // first call found no default handler and registered nothing.
            if (installed) {
                // 避免重复初始化
                return;
            }
            installed = true;
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // 设置自定义异常处理逻辑
            if (defaultHandler != null && !(defaultHandler instanceof CrashHandler)) {
                // This instance is registered only when a different, non-CrashHandler default
                // exists, so it never chains to another CrashHandler.
                previousHandler = defaultHandler;
                Thread.setDefaultUncaughtExceptionHandler(this);
            }
        } catch (Exception ex) {
            SdkLogger.errorWithException(TAG, "Error in init", ex);
        }
    }


    public final void killApp() {
        try {
            // killProcess ends the current process; System.exit(10) runs only if killProcess
            // returns, and any exception from either call is ignored.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } catch (Exception e) {
        }
    }

    public final void printStackFrames(StackTraceElement[] stack, PrintWriter writer) {
        if (ValueUtil.isNull(stack) || ValueUtil.isNull(writer)) {
            return;
        }
        // Each frame is prefixed with a tab and "at ", which is the form isSdkTrace searches for.
        for (int i = 0; i < Math.min(stack.length, MAX_STACK_DEPTH); i++) {
            writer.println("\tat " + stack[i]);
        }
        if (stack.length > MAX_STACK_DEPTH) {
            // For a 25-frame stack, 20 frames are written and then "... 5 more".
            writer.println("\t... " + (stack.length - MAX_STACK_DEPTH) + " more");
        }
    }

    /**
     * Whether a printed trace has a frame ("at " + class) in one of the SDK's packages.
     */
    public static boolean isSdkTrace(String trace) {
        for (String sdkPackage : SDK_PACKAGES) {
            // A plain substring search over the whole text, so a line "\tat tracking.Foo.run(...)"
            // matches the prefix "at tracking.".
            if (trace.contains("at " + sdkPackage)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            SdkLogger.errorWithException(TAG, "Uncaught exception in thread: " + thread.getName(), throwable);

            // A null throwable leaves only this try block; the pause and hand-off below still run.
            if (ValueUtil.isNull(throwable)) {
                return;
            }
            final StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            if (ValueUtil.isNull(printWriter)) {
                return;
            }
            final StackTraceElement[] stackTrace = throwable.getStackTrace();
            if (ValueUtil.isNull(stackTrace)) {
                return;
            }
            // The text is the throwable's own line and its capped frames, then one "Caused by"
            // section for the direct cause only; deeper causes are left out.
            printWriter.println(throwable);
            printStackFrames(stackTrace, printWriter);
            Throwable cause = throwable.getCause();
            if (cause != null) {
                printWriter.println("Caused by: " + cause);
                printStackFrames(cause.getStackTrace(), printWriter);
            }
            printWriter.close();
            String result = stringWriter.toString();
            SdkLogger.error(TAG, "exception: " + result);
            // Only traces with a frame in SDK_PACKAGES are reported; other crashes are just logged.
            if (ValueUtil.isNotEmpty(result) && isSdkTrace(result)){
                JSONObject properties = new JSONObject();
                // The full formatted trace becomes the event's sesdk_crash_msg property, and the
                // event is queued through postTask on the singleton.
                properties.put("sesdk_crash_msg", result);
                SolarEngineEvent event = EventFactory.createSolarEngineEventCrash(properties);
                SdkLogger.error(TAG, "track exception: " + result);
                SolarEngine.getInstance().postTask(event);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "Error in uncaughtException", e);
        }
        // Runs outside the try above, so the pause and hand-off happen even when formatting or
        // posting threw.
        try {
            Thread.sleep(SLEEP_MILLIS);
        } catch (InterruptedException e) {
            SdkLogger.errorWithException(TAG, "Error in sleep", e);
        }
        if (ValueUtil.isNotNull(previousHandler)) {
            // The earlier handler still receives every crash, whether or not it came from the SDK.
            previousHandler.uncaughtException(thread, throwable);
        } else {
            killApp();
        }
    }
}
