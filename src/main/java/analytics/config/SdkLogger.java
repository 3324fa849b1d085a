/*
 * Static front end for SDK logging. Each call prints to logcat under an "SE."-prefixed tag and
 * passes the line on to FileLogger. Lines logged before init are held in a bounded in-memory
 * buffer. init(true, context) sets up file logging and flushes that buffer, while any other init
 * call discards it, and later lines then reach only logcat. Debug lines go to logcat only while
 * the shared logging flag is on, but the other levels always do.
 */
package analytics.config;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkLogger {
    public static final String TAG_FORMAT = "SE.%s";
    /**
     * Messages longer than this are printed as numbered parts of at most this many characters.
     */
    public static final int MAX_CHUNK_LENGTH = 3000;
    /**
     * Upper bound on entries held before init; the oldest entry is evicted first.
     */
    public static final int MAX_BUFFERED = 1000;
    public static final List<LogEntry> bufferedLogs = new ArrayList<>();
    public static boolean initialized = false;
    public static boolean debugEnabled;
    public static AtomicBoolean loggingFlag;
    /**
     * The last value read from loggingFlag. It keeps that value while the flag is null and starts
     * out false.
     */
    public static boolean loggingEnabledCache;


    public static void setLoggingFlag(AtomicBoolean enable) {
        SdkLogger.loggingFlag = enable;
    }

    /**
     * Only the logcat print depends on the logging flag; the file write goes through writeLog
     * regardless.
     */
    public static void debug(String module, String message) {
        if (isLoggingEnabled()) {
            printChunked(Log.DEBUG, String.format(TAG_FORMAT, module), message, null);
        }
        writeLog("DEBUG", module, message);
    }

    public static void debugWithException(String module, String message, Throwable throwable) {
        if (isLoggingEnabled()) {
            printChunked(Log.DEBUG, String.format(TAG_FORMAT, module), message, throwable);
        }
        writeLog("DEBUG", module, message + "\n" + Log.getStackTraceString(throwable));
    }


    public static void error(String module, String message) {
        printChunked(Log.ERROR, String.format(TAG_FORMAT, module), message, null);
        writeLog("ERROR", module, message);
    }

    public static void errorWithException(String module, String message, Throwable throwable) {
        printChunked(Log.ERROR, String.format(TAG_FORMAT, module), message, throwable);
        writeLog("ERROR", module, message + "\n" + Log.getStackTraceString(throwable));
    }

    public static void info(String module, String message) {
        printChunked(Log.INFO, String.format(TAG_FORMAT, module), message, null);
        writeLog("INFO", module, message);
    }

    public static void warn(String module, String message) {
        printChunked(Log.WARN, String.format(TAG_FORMAT, module), message, null);
        writeLog("WARN", module, message);
    }

    /**
     * debug true with a null context still clears the buffer and skips file setup. Later writes
     * then reach FileLogger.log, which drops them because FileLogger was never initialized.
     */
    public static void init(boolean debug, Context context) {
        debugEnabled = debug;
        initialized = true;
        if (debug && context != null) {
            Context appContext = context.getApplicationContext();
            FileLogger.getInstance().init(appContext);
            flushBuffer();
        } else {
            clearBuffer();
        }
    }

    /**
     * For example, with the flag set to true this returns true and caches it. After
     * setLoggingFlag(null), the cached true is still returned.
     */
    public static boolean isLoggingEnabled() {
        if (loggingFlag != null) {
            loggingEnabledCache = loggingFlag.get();
        }
        return loggingEnabledCache;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void deleteLogFiles() {
        FileLogger.getInstance().clearLogFiles();
    }


    public static boolean isFileLoggerAvailable() {
        return FileLogger.getInstance().isAvailable();
    }


    public static String getLogFilePath() {
        return FileLogger.getInstance().getLogFilePath();
    }


    public static String getLogStatus() {
        return FileLogger.getInstance().getStatus();
    }


    public static String getLogDirPath() {
        return FileLogger.getInstance().getLogDirPath();
    }


    public static int getBufferedCount() {
        synchronized (bufferedLogs) {
            return bufferedLogs.size();
        }
    }

    public static void shutdown() {
        FileLogger.getInstance().shutdown();
    }

    /**
     * There are three outcomes: the line is buffered before init, queued for the file once init
     * has enabled debug, and otherwise dropped.
     */
    public static void writeLog(String level, String module, String message) {
        if (!initialized) {
            bufferLog(level, String.format(TAG_FORMAT, module), message);
            return;
        }
        if (debugEnabled) {
            try {
                FileLogger.getInstance().log(level, String.format(TAG_FORMAT, module), message);
            } catch (Exception e) {
                Log.e(String.format(TAG_FORMAT, "Logger"), "Failed to write log to file", e);
            }
        }
    }

    /**
     * For example, with 1000 entries already held, the next one removes the entry at index 0
     * first, so the buffer never exceeds MAX_BUFFERED.
     */
    public static void bufferLog(String level, String tag, String message) {
        synchronized (bufferedLogs) {
            if (bufferedLogs.size() >= MAX_BUFFERED) {
                bufferedLogs.remove(0);
            }
            bufferedLogs.add(new LogEntry(level, tag, message));
        }
    }

    /**
     * Holds the buffer lock while queuing the entries. If FileLogger failed to initialize, for
     * instance below Android 10, the entries are dropped there, and the buffer is cleared either
     * way.
     */
    public static void flushBuffer() {
        synchronized (bufferedLogs) {
            if (bufferedLogs.isEmpty()) {
                return;
            }
            for (LogEntry entry : bufferedLogs) {
                try {
                    FileLogger.getInstance().log(entry.level, entry.tag, entry.message);
                } catch (Exception e) {
                    Log.e(String.format(TAG_FORMAT, "Logger"), "Failed to flush temp log", e);
                }
            }
            bufferedLogs.clear();
        }
    }

    public static void clearBuffer() {
        synchronized (bufferedLogs) {
            bufferedLogs.clear();
        }
    }

    public static void flushIfReady() {
        if (initialized && debugEnabled) {
            flushBuffer();
        }
    }

    /**
     * A null message is printed as "null". For example, a 7000-character message gives three
     * lines, "[part 1]", "[part 2]" and "[part 3]", of 3000, 3000 and 1000 characters. Any stack
     * trace then follows as a separate line. A message of 3000 characters or fewer is printed in
     * one call, with the trace appended.
     */
    public static void printChunked(int level, String tag, String message, Throwable throwable) {
        if (message == null) {
            message = "null";
        }
        if (message.length() <= MAX_CHUNK_LENGTH) {
            String fullMessage = throwable != null
                    ? message + "\n" + Log.getStackTraceString(throwable)
                    : message;
            Log.println(level, tag, fullMessage);
            return;
        }
        int chunkCount = 1;
        int messageLength = message.length();
        for (int offset = 0; offset < messageLength; offset += MAX_CHUNK_LENGTH) {
            int end = Math.min(messageLength, offset + MAX_CHUNK_LENGTH);
            Log.println(level, tag, "[part " + chunkCount + "] " + message.substring(offset, end));
            chunkCount++;
        }
        if (throwable != null) {
            Log.println(level, tag, Log.getStackTraceString(throwable));
        }
    }

    /**
     * One line buffered before init; its tag already has TAG_FORMAT applied.
     */
    public static class LogEntry {
        public final String level;
        public final String tag;
        public final String message;
        public final long timestampMillis;

        public LogEntry(String level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.timestampMillis = System.currentTimeMillis();
        }
    }
}
