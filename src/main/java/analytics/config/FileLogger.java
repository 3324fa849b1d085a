/*
 * Writes timestamped log lines to a size-capped file in the app's external files directory, on
 * Android 10 and above only. init, run on the single shared instance, picks the directory, prunes
 * old rotated files and creates a file named after the current time. log() then queues each line
 * on a single-thread executor. There, writeLogEntry appends the line, first renaming the file to a
 * "_history" name once it has reached 1 MiB, and the newest rotated file is the only one kept.
 * shutdown stops the executor and turns log() into a no-op until init succeeds again.
 */
package analytics.config;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLogger {
    public static final String LOG_TAG = "SE.SDK.FLogger";
    public static final String LOG_DIR_NAME = "SolarEngine";
    public static final String FILE_PREFIX = "solar_engine_";
    public static final String FILE_SUFFIX = ".log";
    /**
     * 1,048,576 bytes. The size is checked before each write, so a file can end up past this limit
     * by the size of its last entry.
     */
    public static final long MAX_FILE_SIZE = 1024 * 1024;
    /**
     * How many of the newest "_history" files deleteOldLogFiles keeps.
     */
    public static final int MIN_KEEP_FILES = 1;

    public static final String LEVEL_DEBUG = "DEBUG";
    public static final String LEVEL_INFO = "INFO";
    public static final String LEVEL_WARN = "WARN";
    public static final String LEVEL_ERROR = "ERROR";

    public static FileLogger instance;
    public ExecutorService executor;
    public File logFile;
    public File logDir;
    /**
     * True only after init completes every step; shutdown sets it back to false.
     */
    public boolean initialized;

    /**
     * Resolution is one second. Two files created within the same second get the same name, and
     * createLogFile then reuses the existing file.
     */
    public static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
    public static final SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private FileLogger() {
        this.executor = Executors.newSingleThreadExecutor();
        this.initialized = false;
    }

    /**
     * The first check skips the lock once an instance exists. The second check, inside the lock,
     * keeps two racing first callers from creating two instances.
     */
    public static FileLogger getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (FileLogger.class) {
            if (instance == null) {
                instance = new FileLogger();
            }
        }
        return instance;
    }


    /**
     * Any failed step returns with initialized still false, so log() drops everything, and a later
     * call retries from the start.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        // context must be non-null. Using the application context avoids keeping an Activity
        // reachable from this singleton.
        Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Android 10+ 不需要存储权限，低于 10 的系统不支持此功能
            Log.d(LOG_TAG, "Android 10+ doesn't need storage permission, systems below 10 don't support this feature");
            return;
        }
        logDir = getLogDirectory(appContext);
        if (logDir == null) {
            Log.e(LOG_TAG, "Failed to get log directory");
            return;
        }

        if (!ensureDirectory(logDir)) {
            Log.e(LOG_TAG, "Failed to create log directory: " + logDir.getAbsolutePath());
            return;
        }
        // Prunes "_history" files left by earlier runs before the new current file is created.
        deleteOldLogFiles();
        if (!createLogFile()) {
            Log.e(LOG_TAG, "Failed to create log file");
            return;
        }

        // After shutdown the old writer thread is gone, so a new one takes the writes.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        initialized = true;
        Log.i(LOG_TAG, "File logger initialized, log directory: " + logDir.getAbsolutePath());
    }

    /**
     * Also checks, at call time, that the file still exists and is writable, so deleting the file
     * externally makes this false even while initialized.
     */
    public boolean isAvailable() {
        return initialized && logFile != null && isCurrentFileWritable();
    }

    /**
     * Writes already queued still run after ExecutorService.shutdown(). New log() calls return
     * early because initialized is false.
     */
    public void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        initialized = false;
    }

    /**
     * Null arguments are rejected with a warning. Otherwise the write is queued and the call
     * returns without waiting for it.
     */
    public void log(String level, String tag, String message) {
        if (!initialized || logFile == null) {
            return;
        }
        if (level == null || tag == null || message == null) {
            Log.w(LOG_TAG, "Invalid log parameters: level=" + level + ", tag=" + tag + ", message=" + message);
            return;
        }
        executor.execute(() -> writeLogEntry(level, tag, message));
    }


    /**
     * Deletes every file with the prefix, including the current file and all history files. It
     * then creates a new current file so later writes have a target.
     */
    public synchronized void clearLogFiles() {
        if (logDir == null || !logDir.exists()) {
            return;
        }
        File[] files = logDir.listFiles((dir, name) ->
                name.startsWith(FILE_PREFIX)
        );

        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    Log.i(LOG_TAG, "Deleted log file: " + file.getName());
                }
            }
        }
        createLogFile();
    }

    public String getLogDirPath() {
        return logDir != null ? logDir.getAbsolutePath() : null;
    }

    public String getLogFilePath() {
        return logFile != null ? logFile.getAbsolutePath() : null;
    }

    /**
     * Checks the conditions in order and reports the first one that fails; otherwise it reports
     * the path and the current size.
     */
    public String getStatus() {
        if (!initialized) {
            return "File logging not initialized";
        }
        if (logFile == null) {
            return "Current log file is null";
        }
        if (!logFile.exists()) {
            return "Current log file does not exist: " + logFile.getAbsolutePath();
        }
        if (!logFile.canWrite()) {
            return "Current log file is not writable: " + logFile.getAbsolutePath();
        }
        long fileSize = logFile.length();
        return String.format(Locale.US,
                "File logging is available. File: %s, Size: %d bytes",
                logFile.getAbsolutePath(),
                fileSize
        );
    }

    /**
     * Returns a LOG_DIR_NAME folder inside the app-specific external files directory, or null when
     * that storage is unavailable.
     */
    public final File getLogDirectory(Context context) {
        try {
            File externalDir = context.getExternalFilesDir(null);
            if (externalDir == null) {
                Log.e(LOG_TAG, "External files directory is null");
                return null;
            }
            return new File(externalDir, LOG_DIR_NAME);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to get log directory", e);
            return null;
        }
    }

    /**
     * An existing path must be a writable directory. Otherwise mkdirs creates it along with any
     * missing parents.
     */
    public final boolean ensureDirectory(File dir) {
        try {
            if (dir.exists()) {
                return dir.isDirectory() && dir.canWrite();
            }
            return dir.mkdirs() && dir.canWrite();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to create log directory", e);
            return false;
        }
    }

    /**
     * Assigns logFile even when it goes on to return false. An existing file with the same name is
     * reused rather than treated as an error.
     */
    public final boolean createLogFile() {
        try {
            String fileName = FILE_PREFIX + FILE_NAME_FORMAT.format(new Date()) + FILE_SUFFIX;
            logFile = new File(logDir, fileName);
            if (!logFile.exists()) {
                boolean created = logFile.createNewFile();
                if (!created) {
                    Log.e(LOG_TAG, "Failed to create log file: " + logFile.getAbsolutePath());
                    return false;
                }
            }
            if (!logFile.canWrite()) {
                Log.e(LOG_TAG, "Log file is not writable: " + logFile.getAbsolutePath());
                return false;
            }
            return true;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Failed to create log file", e);
            return false;
        }
    }

    public final boolean isCurrentFileWritable() {
        return logFile != null && logFile.exists() && logFile.canWrite();
    }

    /**
     * Runs only on the executor thread, so size checks, rotation and appends never interleave;
     * the lock keeps clearLogFiles, called from other threads, out of them too. Exceptions are
     * caught so one bad entry doesn't affect later ones.
     */
    private synchronized void writeLogEntry(String level, String tag, String message) {
        try {
            if (!isCurrentFileWritable()) {
                Log.w(LOG_TAG, "Log file is not writable, skipping log write");
                return;
            }

            // For example, a file already at 1,048,576 bytes is rotated first, and this entry
            // becomes the first line of the new file.
            if (logFile.length() >= MAX_FILE_SIZE) {
                if (!rotateLogFile()) {
                    Log.w(LOG_TAG, "Failed to rotate log file, skipping log write");
                    return;
                }
            }

            String logEntry = formatLine(level, tag, message);
            appendToFile(logEntry);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to write log to file", e);
        }
    }

    /**
     * A failed rename is only logged: a fresh file is still created and history is still pruned.
     * Returns false only when there was no current file or the new one couldn't be created.
     */
    public final boolean rotateLogFile() {
        if (logFile == null || !logFile.exists()) {
            return false;
        }

        try {
            String oldFileName = logFile.getName();
            // For example, "solar_engine_<time>.log" becomes "solar_engine_<time>_history.log".
            String newFileName = oldFileName.replace(FILE_SUFFIX, "_history" + FILE_SUFFIX);
            File newFile = new File(logDir, newFileName);
            if (logFile.renameTo(newFile)) {
                Log.i(LOG_TAG, "Log file rotated: " + newFileName);
            } else {
                Log.w(LOG_TAG, "Failed to rename log file for rotation");
            }
            if (!createLogFile()) {
                Log.e(LOG_TAG, "Failed to create new log file after rotation");
                return false;
            }
            deleteOldLogFiles();
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to rotate log file", e);
            return false;
        }
    }

    /**
     * Opens the file in append mode and closes it again for each entry, so every line reaches the
     * file before the next one and no handle stays open between writes.
     */
    public final void appendToFile(String entry) throws IOException {
        try (FileWriter fileWriter = new FileWriter(logFile, true);
             PrintWriter writer = new PrintWriter(fileWriter)) {
            writer.print(entry);
            writer.flush();
        }
    }

    /**
     * Produces "[time] [LEVEL] [tag] message" followed by a newline, with the time given to the
     * millisecond.
     */
    public final String formatLine(String level, String tag, String message) {
        String timestamp = LOG_TIME_FORMAT.format(new Date());
        return String.format("[%s] [%s] [%s] %s\n", timestamp, level, tag, message);
    }

    /**
     * Requires a non-null logDir; init and rotateLogFile call this only after it has been set.
     * Files are sorted newest first by modification time, and everything from index MIN_KEEP_FILES
     * onward is deleted: with three history files, the newest stays and two go. A null listing
     * leaves everything in place.
     */
    public final void deleteOldLogFiles() {
        File[] files = logDir.listFiles((dir, name) ->
                name.startsWith(FILE_PREFIX) && name.contains("_history")
        );
        if (files == null) {
            return;
        }
        Arrays.sort(files, (f1, f2) ->
                Long.compare(f2.lastModified(), f1.lastModified())
        );
        for (int i = MIN_KEEP_FILES; i < files.length; i++) {
            if (files[i].delete()) {
                Log.i(LOG_TAG, "Deleted old log file: " + files[i].getName());
            }
        }
    }
}
