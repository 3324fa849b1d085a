/*
 * Replays unsent events from an older on-device SQLite database into the current event logger,
 * once, on a background thread, and then deletes the old database files. start() passes through a
 * persisted preference flag, a per-instance scheduled flag and the static restoring flag before it
 * hands runRestore to the thread pool. restoreFromDatabase reads the rows into events and then
 * inserts them, recording each inserted id in restoredEventIds. A cancelRestore call during the
 * run makes the loop stop at its next check, and the ids let cleanupInsertedEvents delete whatever
 * was already inserted. The preference flag is set when the run ends, so later starts return
 * early.
 */
package analytics.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.database.TrackManager;
import tracking.EventFactory;
import tracking.InitEventTracker;
import tracking.SolarEngine;
import tracking.SolarEngineEvent;

public class DatabaseRestorer {
    public static final String LOG_TAG = "DatabaseRestore";
    /**
     * Shared by all instances. It is true from start()'s compareAndSet until runRestore's finally
     * block, so at most one restore runs in the process at a time.
     */
    public static final AtomicBoolean restoring = new AtomicBoolean(false);
    /**
     * Polled at several checkpoints in restoreFromDatabase. start() resets it before each run.
     */
    public static final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Ids already handed to insertEvent in the current run, so a cancelled run can delete exactly
     * those events. It is emptied at both the start and the end of a run.
     */
    public static final CopyOnWriteArrayList<String> restoredEventIds = new CopyOnWriteArrayList<>();
    public final Context context;
    /**
     * Per instance and never reset. A second start() on the same instance returns early, even
     * after the restore has finished.
     */
    public boolean scheduled = false;

    public DatabaseRestorer(Context context) {
        this.context = context;
    }

    /**
     * Returns true only for a "_appInstall" event whose restored-install custom property equals 1.
     * Any exception thrown while reading the properties is logged and gives false.
     */
    public static boolean isRestoredAppInstall(SolarEngineEvent event) {
        if (event == null || !TextUtils.equals(event.getEventName(), "_appInstall")) {
            return false;
        }
        try {
            return event.getCustomProperties().optInt("solarEngine_restored_app_install", 0) == 1;
        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "isRestoredAppInstall failed", e);
            return false;
        }
    }

    public static boolean isRestoring() {
        return restoring.get();
    }

    /**
     * Null events and events with other names are left untouched. Setting the property to 1 is
     * what makes isRestoredAppInstall return true for this event later.
     */
    public static void markRestoredAppInstall(SolarEngineEvent event) {
        if (event == null || !TextUtils.equals(event.getEventName(), "_appInstall")) {
            return;
        }
        event.putCustomProperty("solarEngine_restored_app_install", 1);
        event.setReportType(1);
        event.setPriority(3);
        event.setReady(true);
        event.setTracker(new InitEventTracker());
    }

    /**
     * Does nothing when no restore is running. It also persists the done flag immediately, so a
     * later start() won't retry even if the process ends before runRestore's finally block runs.
     */
    public static void cancelRestore(String reason) {
        if (!restoring.get()) {
            return;
        }
        cancelled.set(true);
        SharedPreferenceManager.getInstance().putBoolean(
            "isRestoredDatabase",
            true
        );
        SdkLogger.debug(LOG_TAG, "Cancel restored database because " + reason);
    }

    public void start() {
        if (context == null) {
            return;
        }
        if (SharedPreferenceManager.getInstance().getBoolean(
            "isRestoredDatabase",
            false
        )) {
            return;
        }
        if (scheduled) {
            return;
        }
        scheduled = true;
        // scheduled is set before this check, so an instance that loses the race to another
        // instance still won't try again.
        if (!restoring.compareAndSet(false, true)) {
            return;
        }
        // Stale state is reset before the handoff, so an earlier cancel can't stop this run and
        // old ids can't be cleaned up by mistake.
        cancelled.set(false);
        restoredEventIds.clear();
        ThreadPools.executeCommon(this::runRestore);
    }

    /**
     * On failure, restoreFromDatabase arrives here wrapped in a RuntimeException and the old files
     * are discarded. In the finally block, cleanup must run before restoredEventIds is cleared, or
     * it would find nothing to delete.
     */
    private void runRestore() {
        try {
            SdkLogger.debug(LOG_TAG, "Restoring database asynchronously");
            restoreFromDatabase();
        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "Restore failed, discard restored database", e);
            deleteDatabaseFiles();
        } finally {
            if (cancelled.get()) {
                cleanupInsertedEvents();
            }
            SharedPreferenceManager.getInstance().putBoolean(
                "isRestoredDatabase",
                true
            );
            restoring.set(false);
            restoredEventIds.clear();
        }
    }

    /**
     * Reading happens in two phases: every row is collected first and inserted only afterwards. A
     * cancel during the read phase therefore inserts nothing.
     */
    public final void restoreFromDatabase() {
        File dbFile = context.getDatabasePath("se_track_event");
        if (dbFile == null || !dbFile.exists()) {
            return;
        }

        List<SolarEngineEvent> restoredEvents = new ArrayList<>();
        // Set once the restore pass has run to its end, so the old database files are removed afterwards
        boolean shouldDeleteDatabaseFiles = false;
        TrackManager eventLogger = SolarEngine.getInstance().getEventLogger();
        // With no logger there is nothing to receive the events, so the old database is dropped
        // instead.
        if (eventLogger == null) {
            SdkLogger.debug(LOG_TAG, "EventLibrary is null, discard restored database");
            deleteDatabaseFiles();
            return;
        }

        Cursor cursor = null;
        // try-with-resources closes the helper, and with it the database. The helper's create and
        // upgrade callbacks do nothing, so the existing file is read as it is.
        try (EventDbHelper dbHelper = new EventDbHelper(context)) {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            if (sqLiteDatabase == null || !sqLiteDatabase.isOpen() || sqLiteDatabase.isReadOnly()) {
                throw new IllegalStateException("Database is not writable or not open");
            }
            String sql = "SELECT * FROM se_track_event WHERE state in (?,?)";

            // The placeholders are bound to "0" and "3", selecting rows whose state column holds
            // one of those two values.
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{"0", "3"});
            if (cursor == null || cursor.getCount() <= 0 || cursor.isClosed() || !cursor.moveToFirst()) {
                SdkLogger.debug(LOG_TAG, "No data to restore");
                shouldDeleteDatabaseFiles = true;
                return;
            }

            do {
                if (cancelled.get()) {
                    SdkLogger.debug(LOG_TAG, "Stop restoring database before insert because restore was cancelled");
                    shouldDeleteDatabaseFiles = true;
                    return;
                }
                String eventData = cursor.getString(cursor.getColumnIndexOrThrow("eventData"));
                String eventId = cursor.getString(cursor.getColumnIndexOrThrow("eventId"));
                String trackEventName = cursor.getString(cursor.getColumnIndexOrThrow("trackEventName"));
                // Rows with empty eventData are skipped. A row whose JSON fails to parse or whose
                // factory call throws is logged and skipped, so one bad row doesn't end the loop.
                // A null from the factory is also dropped.
                if (!TextUtils.isEmpty(eventData)) {
                    try {
                        SolarEngineEvent event = EventFactory.createDatabaseRestoreEvent(trackEventName, eventId, new JSONObject(eventData));
                        if (event != null) {
                            restoredEvents.add(event);
                        }
                    } catch (Exception e) {
                        SdkLogger.errorWithException(LOG_TAG, "Restore failed", e);
                    }
                }
            } while (cursor.moveToNext());

            if (cancelled.get()) {
                SdkLogger.debug(LOG_TAG, "Stop restoring database after read because restore was cancelled");
                shouldDeleteDatabaseFiles = true;
                return;
            }
            for (SolarEngineEvent event : restoredEvents) {
                if (cancelled.get()) {
                    SdkLogger.debug(LOG_TAG, "Stop restoring database before flush because restore was cancelled");
                    shouldDeleteDatabaseFiles = true;
                    return;
                }
                // The id is recorded before the insert, so cleanup covers this event even if a
                // cancel arrives right after. addIfAbsent keeps a repeated id from being listed
                // twice.
                restoredEventIds.addIfAbsent(event.getEventId());
                eventLogger.insertEvent(event);
            }
            // Reached only when every collected event has been inserted.
            shouldDeleteDatabaseFiles = true;
        } catch (Exception e) {
            // On this path shouldDeleteDatabaseFiles is still false, so the finally block below
            // only closes the cursor. runRestore's catch deletes the files.
            throw new RuntimeException(e);
        } finally {
            // A close error is logged and not rethrown, so it can't replace the real outcome.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                SdkLogger.errorWithException(LOG_TAG, "Restore failed", e);
            }
            if (shouldDeleteDatabaseFiles) {
                deleteDatabaseFiles();
            }
        }
    }

    /**
     * Deletes, by id, the events this run already inserted, using a snapshot copy of the id list.
     * It does nothing when no logger is available or no event was inserted.
     */
    public final void cleanupInsertedEvents() {
        TrackManager eventLogger = SolarEngine.getInstance().getEventLogger();
        if (eventLogger == null || restoredEventIds.isEmpty()) {
            return;
        }
        SdkLogger.debug(LOG_TAG, "cleanup inserted restored events size = " + restoredEventIds.size());
        eventLogger.deleteEvents(new ArrayList<>(restoredEventIds));
    }

    /**
     * Removes the main file together with the rollback-journal, WAL and shared-memory files that
     * SQLite may keep beside it.
     */
    public final void deleteDatabaseFiles() {
        deleteFile(context.getDatabasePath("se_track_event"));
        deleteFile(context.getDatabasePath("se_track_event-journal"));
        deleteFile(context.getDatabasePath("se_track_event-wal"));
        deleteFile(context.getDatabasePath("se_track_event-shm"));
    }

    /**
     * A null or missing file is skipped. The delete result is only logged, and failures are never
     * thrown.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            boolean deleted = file.delete();
            SdkLogger.debug(LOG_TAG, "delete restored database file " + file.getName() + " result = " + deleted);
        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "delete restored database file failed", e);
        }
    }

    /**
     * Opens the same file name the restore reads, passing version 4 to the superclass.
     */
    public static class EventDbHelper extends SQLiteOpenHelper {
        public EventDbHelper(Context context) {
            super(context, "se_track_event", null, 4);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
