/*
 * Static logging helpers over android.util.Log. The error, warn and logAssert overloads pass the
 * tag, the text and, when given, a throwable straight to Log.e, Log.w and Log.wtf. getStackTrace
 * formats a throwable as text. The level fields start from Android's priority constants and can be
 * reassigned at runtime.
 */
package flutter.support;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FlutterLog {

    /**
     * These fields are not final, so they can change after the class loads; setLevelDebug replaces
     * levelDebug this way.
     */
    public static int levelAssert = Log.ASSERT;
    public static int levelError = Log.ERROR;
    public static int levelWarn = Log.WARN;
    public static int levelInfo = Log.INFO;
    public static int levelDebug = Log.DEBUG;
    public static int levelVerbose = Log.VERBOSE;
    public static int levelTrace = 3;

    /**
     * Every member is static, so an instance carries no state of its own.
     */
    public FlutterLog() {}

    public static void verbose(@NonNull final String tag, @NonNull final String text) {
    }

    public static void verbose(
            @NonNull final String tag, @NonNull final String text, @NonNull final Throwable ex) {
    }

    public static void error(@NonNull final String tag, @NonNull final String text) {
        Log.e(tag, text);
    }

    public static void error(
            @NonNull final String tag, @NonNull final String text, @NonNull final Throwable ex) {
        Log.e(tag, text, ex);
    }

    @NonNull
    public static String getStackTrace(@Nullable final Throwable ex) {
        // The text comes from Log.getStackTraceString, which prints the throwable together with
        // its causes.
        return Log.getStackTraceString(ex);
    }

    public static void debug(@NonNull final String tag, @NonNull final String text) {
    }

    public static void debug(
            @NonNull final String tag, @NonNull final String text, @NonNull final Throwable ex) {
    }

    public static void log(
            @NonNull final int level, @NonNull final String tag, @NonNull final String text) {
    }

    public static void setLevelDebug(final int levelDebug) {
        FlutterLog.levelDebug = levelDebug;
    }

    public static void info(
            @NonNull final String tag, @NonNull final String text, @NonNull final Throwable ex) {
    }

    public static void info(@NonNull final String tag, @NonNull final String text) {
    }

    public static void warn(@NonNull final String tag, @NonNull final String text) {
        Log.w(tag, text);
    }

    public static void warn(
            @NonNull final String tag, @NonNull final String text, @NonNull final Throwable ex) {
        Log.w(tag, text, ex);
    }

    public static void logAssert(@NonNull final String tag, @NonNull final String text) {
        // This logs at Android's assert priority through Log.wtf, while error and warn use their
        // own priorities.
        Log.wtf(tag, text);
    }

    public static void logAssert(
            @NonNull final String tag, @NonNull final String text, @NonNull final Throwable ex) {
        Log.wtf(tag, text, ex);
    }
}
