/*
 * Stores analytics events in one SQLite table and moves each row through a status cycle: rows are
 * inserted, selected for reporting, marked as reporting, then marked as succeeded or written back
 * with a status the caller chooses, and finally deleted. Each public entry point synchronizes on
 * one lock and opens the writable database from the helper. It then runs its statements between
 * EngineUtils.beginTransaction and endTransaction, and marks the transaction successful only when
 * no exception was thrown. initReportManager is the startup pass: it deletes finished and invalid
 * rows, turns rows left at status 2 into 4, counts selectable rows, and trims the oldest ones past
 * the configured limit. Failures are logged, usually passed to the error reporter, and turned into
 * 0, null or an empty result instead of being thrown.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import analytics.config.AnalyticsConstants;
import analytics.config.EngineUtils;
import analytics.config.JsonUtils;
import analytics.config.NoopLogger;
import analytics.config.SdkLogger;
import tracking.SolarEngine;
import tracking.SolarEngineEvent;
import tracking.EventFactory;

/**
 * Event table access. Every query and update is limited to rows whose process_name and app_key
 * equal the values from SolarEngine, so rows stored for another process or app key in the same
 * table are never read or changed. Status values in use: 1 and 4 are selectable for reporting, 2
 * is written while reporting, 3 is written on success, and 3 and -1 are deleted.
 */
public class DatabaseManager {

  public static final String TAG = "DatabaseManager";

  /**
   * Monitor held by every public method that opens the database itself, so their transactions
   * never interleave. The methods that take an SQLiteDatabase argument do not lock on their own;
   * they rely on the caller holding this lock.
   */
  public final Object lock = new Object();
  public final DatabaseHelper dbHelper;
  /**
   * Concatenated directly into each SQL string rather than bound as an argument, so it must be a
   * valid table identifier.
   */
  public final String tableName;
  /**
   * Receives every exception caught inside the public methods' transactions, together with a
   * numeric code, the tag, the method name and a message. The database-taking helpers only log
   * their exceptions.
   */
  public final ReportObserver errorReporter;

  public DatabaseManager(DatabaseHelper dbHelper, String tableName, ReportObserver errorReporter) {
    this.dbHelper = dbHelper;
    this.tableName = tableName;
    this.errorReporter = errorReporter;
  }

  /**
   * Hands a task built by EventFactory.createDeleteEvent to SolarEngine's task queue. In this
   * class it is called only from initReportManager, after overflow rows were actually deleted.
   */
  public static void postDeleteEvent() {
    SolarEngine.getInstance().postTask(EventFactory.createDeleteEvent());
  }

  /**
   * Produces "event_id IN (SELECT event_id FROM <table> WHERE status IN (?,?) AND process_name=?
   * AND app_key=? ORDER BY time_stamp ASC LIMIT ?)". The caller must bind five arguments in this
   * order: two status values, the process name, the app key, and the row limit.
   */
  public final String buildEventIdSubquery() {
    String selectQuery = String.format(
        "SELECT %s FROM %s WHERE status IN (?,?) AND process_name=? AND app_key=? ORDER BY time_stamp ASC LIMIT ?",
        "event_id", tableName);
    return String.format("%s IN (%s)", "event_id", selectQuery);
  }

  /**
   * Deletes the listed events, but only rows still at status 1 or 4. Ids whose rows are at 2 or 3
   * stay in place and are not counted in the return value. Returns the number of rows deleted, or
   * 0 on a null helper, an empty list, an unusable database or an exception.
   */
  public int deleteEventsByIds(List<String> eventIdList) {
    synchronized (lock) {
      // Returning here skips the transaction entirely, so an empty list never issues a DELETE.
      if (CursorUtils.isNull(dbHelper) || CursorUtils.isEmpty(eventIdList)) {
        return 0;
      }
      SQLiteDatabase db = null;
      try {
        db = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "deleteEventsByIds", e);
      }
      if (EngineUtils.isDatabaseUnusable(db)) {
        SdkLogger.error(TAG, "deleteEventsByIds database is unavailable");
        return 0;
      }
      int delete = 0;
      try {
        long start = SystemClock.elapsedRealtime();
        EngineUtils.beginTransaction(db);

        // One placeholder per id. For the ids ["a","b"] this gives "?,?", so the clause becomes
        // "event_id IN (?,?) AND status IN (?, ?) AND ...".
        String placeholders =
            TextUtils.join(",", Collections.nCopies(eventIdList.size(), "?"));

        String whereClause = String.format(
            "%s IN (%s) AND status IN (?, ?) AND process_name=? AND app_key=?",
            "event_id", placeholders);

        // The argument order must match the placeholder order: all ids first, then the two
        // statuses, then the process name and app key. For ["a","b"] the arguments are
        // ["a","b","1","4",process,appKey].
        List<String> whereArgs = new ArrayList<>(eventIdList);
        whereArgs.add(String.valueOf(1));
        whereArgs.add(String.valueOf(4));
        whereArgs.add(SolarEngine.getInstance().getProcessName());
        whereArgs.add(SolarEngine.getInstance().getAppId());

        delete = db.delete(
            tableName,
            whereClause,
            whereArgs.toArray(new String[0])
        );
        EngineUtils.markTransactionSuccess(db);
        SdkLogger.debug(TAG, "deleteEventsByIds request size = " + eventIdList.size() +
            " deleted = " + delete + " duration = " + (SystemClock.elapsedRealtime() - start) + "ms");
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "deleteEventsByIds", e);
        errorReporter.onError(20002, TAG, "deleteEventsByIds", "deleteEventsByIds error", e);
        // This return still runs the finally block, so the transaction is ended without being
        // marked successful.
        return 0;
      } finally {
        EngineUtils.endTransaction(db);
      }
      return delete;
    }
  }

  /**
   * Removes every row of this process and app key whose status is 3 or -1, within one locked
   * transaction. Nothing is returned, and the row count is not logged.
   */
  public void deleteInvalidEvents() {
    synchronized (lock) {
      if (CursorUtils.isNull(dbHelper)) {
        SdkLogger.error(TAG, "deleteInvalidEvents database is null");
        return;
      }

      SQLiteDatabase db = null;
      try {
        db = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "deleteInvalidEvents", e);
      }
      if (EngineUtils.isDatabaseUnusable(db)) {
        SdkLogger.error(TAG, "deleteInvalidEvents database is unavailable");
        return;
      }
      try {
        SystemClock.elapsedRealtime();
        EngineUtils.beginTransaction(db);

        String whereClause = "(status=? OR status=?) AND process_name=? AND app_key=?";

        // The two status values come first so they bind to the two status placeholders; the
        // process name and app key fill the last two.
        String[] whereArgs = new String[]{
            String.valueOf(3),
            String.valueOf(-1),
            SolarEngine.getInstance().getProcessName(),
            SolarEngine.getInstance().getAppId()
        };

        db.delete(tableName, whereClause, whereArgs);
        EngineUtils.markTransactionSuccess(db);
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "deleteInvalidEvents", e);
        errorReporter.onError(20002, TAG, "deleteInvalidEvents", "deleteInvalidEvents error", e);
      } finally {
        EngineUtils.endTransaction(db);
      }
    }
  }

  /**
   * Like deleteEventsByIds, but it deletes only listed rows already at status 3. Returns the
   * number deleted, or 0 on any early exit or exception.
   */
  public int deleteSuccessEventsByIds(List<String> eventIdList) {
    synchronized (lock) {
      if (CursorUtils.isNull(dbHelper) || CursorUtils.isEmpty(eventIdList)) {
        return 0;
      }
      SQLiteDatabase db = null;
      try {
        db = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "deleteSuccessEventsByIds", e);
      }
      if (EngineUtils.isDatabaseUnusable(db)) {
        SdkLogger.error(TAG, "deleteSuccessEventsByIds database is unavailable");
        return 0;
      }
      int delete = 0;
      try {

        long start = SystemClock.elapsedRealtime();
        EngineUtils.beginTransaction(db);

        String placeholders = TextUtils.join(",", Collections.nCopies(eventIdList.size(), "?"));

        // For three ids this is "event_id IN (?,?,?) AND status=? AND process_name=? AND
        // app_key=?", so the arguments are the three ids followed by "3", the process name and the
        // app key.
        String whereClause = String.format(
            "%s IN (%s) AND status=? AND process_name=? AND app_key=?",
            "event_id", placeholders);

        List<String> whereArgs = new ArrayList<>(eventIdList);
        whereArgs.add(String.valueOf(3));
        whereArgs.add(SolarEngine.getInstance().getProcessName());
        whereArgs.add(SolarEngine.getInstance().getAppId());

        delete = db.delete(
            tableName,
            whereClause,
            whereArgs.toArray(new String[0])

        );
        EngineUtils.markTransactionSuccess(db);
        SdkLogger.debug(TAG, "deleteSuccessEventsByIds request size = " + eventIdList.size() +
            " deleted = " + delete + " duration = " + (SystemClock.elapsedRealtime() - start) + "ms");
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "deleteSuccessEventsByIds", e);
        errorReporter.onError(20002, TAG, "deleteSuccessEventsByIds", "deleteSuccessEventsByIds error", e);
        return 0;
      } finally {
        EngineUtils.endTransaction(db);
      }
      return delete;
    }
  }

  /**
   * Deletes rows at status 3 or -1 like deleteInvalidEvents, but on a database the caller has
   * already opened. It takes no lock and opens no transaction. Exceptions are only logged, so a
   * failure here does not stop the caller's later steps.
   */
  public final void deleteUnAvailableEvents(SQLiteDatabase db) {
    try {
      long deleteStart = SystemClock.elapsedRealtime();
      String whereClause = "(status=? OR status=?) AND process_name=? AND app_key=?";
      String[] whereArgs = new String[]{
          String.valueOf(3),
          String.valueOf(-1),
          SolarEngine.getInstance().getProcessName(),
          SolarEngine.getInstance().getAppId()
      };

      int deleteResult = db.delete(tableName, whereClause, whereArgs);
      long deleteDuration = SystemClock.elapsedRealtime() - deleteStart;
      SdkLogger.debug(TAG, "deleteUnAvailableEvents result = " + deleteResult +
          " duration = " + deleteDuration + "ms");
    } catch (Exception e) {
      SdkLogger.errorWithException(TAG, "deleteUnAvailableEvents", e);
    }
  }

  /**
   * Selects up to limit ready rows (is_ready 1) at status 4 or 1 for this process and app key,
   * highest priority first. Returns the parsed list, which may be empty. Returns null when the
   * helper is null, the database is unusable or the query throws.
   */
  public List<EventRecord> getAvailableEvents(SolarEngineEvent targetEvent, int limit) {
    synchronized (lock) {
      if (CursorUtils.isNull(dbHelper)) {
        SdkLogger.error(TAG, "getAvailable database is null");
        return null;
      }

      List<EventRecord> result = null;

      SQLiteDatabase db = null;
      try {
        db = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "getAvailable", e);
      }
      if (EngineUtils.isDatabaseUnusable(db)) {
        SdkLogger.error(TAG, "getAvailable database is unavailable");
        return null;
      }

      Cursor cursor = null;
      try {
        long startTime = SystemClock.elapsedRealtime();
        EngineUtils.beginTransaction(db);

        final String SQL;
        final String[] args;

        // With no target event, the statuses are written into the SQL as literals; only the
        // process name, app key, ready flag and limit are bound.
        if (targetEvent == null) {
          SQL = "SELECT * FROM " + tableName
              + " WHERE (status = '4' OR status = '1')"
              + " AND process_name=?"
              + " AND app_key=?"
              + " AND is_ready=?"
              + " ORDER BY priority DESC LIMIT ?";
          args = new String[]{
              SolarEngine.getInstance().getProcessName(),
              SolarEngine.getInstance().getAppId(),
              String.valueOf(1),
              String.valueOf(limit)
          };
        } else {
          // The CASE expression sorts the target event's row (key 0) ahead of all others (key 1),
          // then by priority. For example, with a limit of 5 the target is returned first if it is
          // ready and selectable, even if its priority is lowest.
          SQL = "SELECT * FROM " + tableName
              + " WHERE (status IN (?, ?) )"
              + " AND process_name=?"
              + " AND app_key=?"
              + " AND is_ready=?"
              + " ORDER BY CASE WHEN event_id=? THEN 0 ELSE 1 END, "
              + "priority DESC LIMIT ?";

          args = new String[]{
              String.valueOf(4),
              String.valueOf(1),
              SolarEngine.getInstance().getProcessName(),
              SolarEngine.getInstance().getAppId(),
              String.valueOf(1),
              targetEvent.getEventId(), // 指定的 eventId 排在前面
              String.valueOf(limit)
          };
        }

        cursor = db.rawQuery(SQL, args);
        List<EventRecord> list = CursorUtils.parseEventRecords(cursor);
        result = list;
        // Timing is logged only when rows were found, so empty polls leave no debug line.
        if (list.size() > 0) {
          long endTime = SystemClock.elapsedRealtime();
          long duration = endTime - startTime;
          SdkLogger.debug(TAG, "getAvailable size = " + list.size() + " duration = " + duration + "ms");
        }
        EngineUtils.markTransactionSuccess(db);
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "getAvailable", e);
        errorReporter.onError(20002, TAG, "getAvailable", "getAvailable error", e);
      } finally {
        EngineUtils.endTransaction(db);
        // The cursor is closed after the transaction ends. CursorUtils.parseEventRecords has
        // already copied the rows into the returned list.
        EngineUtils.closeCursor(cursor);
      }
      return result;
    }
  }

  /**
   * Returns an open cursor with a single "count" column: the number of rows at status 1 or 4 for
   * this process and app key. The caller owns the cursor and must close it; initReportManager does
   * so in its finally block.
   */
  public final Cursor queryAvailableEventCount(SQLiteDatabase db) {
    try {
      long countStart = SystemClock.elapsedRealtime();
      String selectCountQuery = "SELECT COUNT(*) AS count FROM " + tableName
          + " WHERE (status=? OR status=?) AND "
          + "process_name=? AND "
          + "app_key=?";
      String[] countArgs = new String[]{
          String.valueOf(1),
          String.valueOf(4),
          SolarEngine.getInstance().getProcessName(),
          SolarEngine.getInstance().getAppId()
      };
      long countDuration = SystemClock.elapsedRealtime() - countStart;
      SdkLogger.debug(TAG, "getAvailableEventCount duration = " + countDuration + "ms");
      return db.rawQuery(selectCountQuery, countArgs);
    } catch (Exception e) {
      SdkLogger.errorWithException(TAG, "getAvailableEventCount", e);
      // A null cursor is read by initReportManager as a count of 0, so no overflow trimming
      // happens on that pass.
      return null;
    }
  }

  // Deletes the oldest pending events beyond the first 10000.
  public final int deleteOverflowEvents(int currentCount, SQLiteDatabase db) {
    // Runs on a database the caller supplies, with no lock or transaction of its own. Returns the
    // rows deleted, or -1 if the delete throws.
    try {
      String query = buildEventIdSubquery();
      String[] whereArgs = new String[]{
          String.valueOf(1),
          String.valueOf(4),
          SolarEngine.getInstance().getProcessName(),
          SolarEngine.getInstance().getAppId(),
          String.valueOf(currentCount - AnalyticsConstants.DatabaseMessages.EVENT_COUNT_LIMIT)
      };
      return db.delete(tableName, query, whereArgs);
    } catch (Exception e) {
      SdkLogger.errorWithException(TAG, "getDeleteResult", e);
      return -1;
    }
  }

  /**
   * Returns every row with the given name whose status is one of eventStatus, parsed as
   * SolarEngineEvent objects. Returns null when the helper or database is unusable. An exception
   * during the query instead yields the empty list created below.
   */
  public List<SolarEngineEvent> getEventsByEventName(String eventName, String[] eventStatus) {
    synchronized (lock) {
      if (CursorUtils.isNull(dbHelper)) {
        SdkLogger.error(TAG, "database is null, cannot get event by event name");
        return null;
      }
      SQLiteDatabase db = null;

      try {
        db = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "getEventByEventName", e);
      }
      if (EngineUtils.isDatabaseUnusable(db)) {
        SdkLogger.error(TAG, "database is unavailable, cannot get event by event name");
        return null;
      }
      // Initialized to an empty list, unlike the other query methods, so callers get an empty
      // result rather than null when the query throws.
      List<SolarEngineEvent> result = new ArrayList<>();
      Cursor cursor = null;
      try {
        long startTime = SystemClock.elapsedRealtime();
        EngineUtils.beginTransaction(db);
        // One placeholder per status string. The arguments are then the name, each status in array
        // order, the process name and the app key, matching the SQL left to right.
        String statusPlaceholders = TextUtils.join(",", Collections.nCopies(eventStatus.length, "?"));
        String selectQuery = "SELECT * FROM " + tableName +
            " WHERE name=? AND status IN (" + statusPlaceholders + ") AND process_name=? AND app_key =?";
        List<String> whereArgs = new ArrayList<>();
        whereArgs.add(eventName);
        Collections.addAll(whereArgs, eventStatus);
        whereArgs.add(SolarEngine.getInstance().getProcessName());
        whereArgs.add(SolarEngine.getInstance().getAppId());
        cursor = db.rawQuery(selectQuery, whereArgs.toArray(new String[0]));
        List<SolarEngineEvent> list = CursorUtils.parseEngineEvents(cursor);
        result = list;
        EngineUtils.markTransactionSuccess(db);
        long endTime = SystemClock.elapsedRealtime();
        long duration = endTime - startTime;
        SdkLogger.debug(TAG, "getEventByEventName eventName = " + eventName + " status = " + TextUtils.join(",", eventStatus) + " size = " + list.size() + " duration = " + duration + "ms");
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "getEventByEventName", e);
        errorReporter.onError(20002, TAG, "getEventByEventName", "getEventByEventName error", e);
      } finally {
        EngineUtils.endTransaction(db);
        EngineUtils.closeCursor(cursor);
      }
      return result;
    }
  }

  /**
   * Returns rows at status 1 with is_ready 0 for this process and app key. These are the pending
   * rows that getAvailableEvents skips. Returns null on a null helper, an unusable database or an
   * exception.
   */
  public List<EventRecord> getNotReadyEvents() {
    synchronized (lock) {
      if (CursorUtils.isNull(dbHelper)) {
        SdkLogger.error(TAG, "getNotReady database is null");
        return null;
      }
      List<EventRecord> result = null;
      SQLiteDatabase db = null;
      try {
        db = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "getNotReady", e);
      }
      if (EngineUtils.isDatabaseUnusable(db)) {
        SdkLogger.error(TAG, "getNotReady database is unavailable");
        return null;
      }
      Cursor cursor = null;
      try {
        long startTime = SystemClock.elapsedRealtime();
        EngineUtils.beginTransaction(db);
        String selectQuery = "SELECT * FROM " + tableName +
            " WHERE status = '1' AND process_name=? AND app_key=? AND is_ready=?";
        String[] whereArgs = new String[]{
            SolarEngine.getInstance().getProcessName(),
            SolarEngine.getInstance().getAppId(),
            String.valueOf(0)};
        cursor = db.rawQuery(selectQuery, whereArgs);
        List<EventRecord> list = CursorUtils.parseEventRecords(cursor);
        result = list;
        EngineUtils.markTransactionSuccess(db);
        long endTime = SystemClock.elapsedRealtime();
        long duration = endTime - startTime;
        SdkLogger.debug(TAG, "getNotReady size = " + list.size() + " duration = " + duration
            + "ms");
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "getNotReady", e);
        errorReporter.onError(20002, TAG, "getNotReady", "getNotReady error", e);
      } finally {
        EngineUtils.endTransaction(db);
        EngineUtils.closeCursor(cursor);
      }
      return result;
    }
  }

  /**
   * Startup pass run under the lock in one transaction. Returns the number of selectable rows
   * (status 1 or 4) left after trimming, or 0 when the database cannot be opened.
   */
  public int initReportManager() {
    synchronized (lock) {
      if (CursorUtils.isNull(dbHelper)) {
        SdkLogger.error(TAG, "initReportManager database is null");
        return 0;
      }
      int currentEventCount = 0;
      SQLiteDatabase db = null;
      Cursor countCursor = null;
      try {
        db = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "initReportManager ", e);
      }
      if (EngineUtils.isDatabaseUnusable(db)) {
        SdkLogger.error(TAG, "initReportManager database is unavailable");
        return 0;
      }
      try {
        long startTime = SystemClock.elapsedRealtime();
        EngineUtils.beginTransaction(db);
        // Order matters. Rows at 3 and -1 go first. Then rows still at status 2 become 4, so the
        // count below includes them as selectable and they can be picked up for reporting again.
        deleteUnAvailableEvents(db);
        updateReportingEventsToFailed(db);
        countCursor = queryAvailableEventCount(db);
        // A null cursor or an empty result counts as 0.
        currentEventCount = (countCursor != null && countCursor.moveToFirst())
            ? countCursor.getInt(countCursor.getColumnIndexOrThrow("count"))
            : 0;
        // The number of rows above the limit, never negative. A count 250 over EVENT_COUNT_LIMIT
        // gives 250; a count at or below the limit gives 0 and skips deletion.
        int maxOffset = Math.max(currentEventCount - AnalyticsConstants.DatabaseMessages.EVENT_COUNT_LIMIT, 0);
        if (maxOffset > 0) {
          SdkLogger.debug(TAG, "initReportManager current count = " + currentEventCount + " offset = " + maxOffset);
          int deletedCount = deleteOverflowEvents(currentEventCount, db);
          // deleteOverflowEvents returns -1 on failure, so only a positive result posts the delete
          // task and lowers the returned count. A failed delete leaves currentEventCount at the
          // full number.
          if (deletedCount > 0) {
            DatabaseManager.postDeleteEvent();
            currentEventCount -= deletedCount;
          }
          SdkLogger.debug(TAG, "initReportManager current count = " + currentEventCount + " offset = " + maxOffset + " delete count = " + deletedCount);
        }
        EngineUtils.markTransactionSuccess(db);
        long endTime = SystemClock.elapsedRealtime();
        long duration = endTime - startTime;
        SdkLogger.debug(TAG, "initReportManager duration = " + duration + "ms");
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "initReportManager ", e);
        errorReporter.onError(20002, TAG, "initReportManager", "initReportManager error", e);
      } finally {
        // The count cursor is closed before the transaction is ended, on both the success and
        // exception paths.
        EngineUtils.closeCursor(countCursor);
        EngineUtils.endTransaction(db);
      }
      return currentEventCount;
    }
  }

  /**
   * Inserts a new row with report_count starting at 0 and app_key taken from SolarEngine, not
   * from the record. SQLiteDatabase.insert reports failure by returning -1 rather than throwing,
   * so a failed insert appears only in the debug log and the transaction is still marked
   * successful.
   */
  public void insertEvent(EventRecord eventRecord) {
    synchronized (lock) {
      if (CursorUtils.isNull(dbHelper)) {
        SdkLogger.error(TAG, "database is null, cannot insert event");
        return;
      }
      SQLiteDatabase db = null;
      try {
        db = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "insert", e);
      }
      if (EngineUtils.isDatabaseUnusable(db)) {
        SdkLogger.error(TAG, "database is unavailable, cannot insert event");
        return;
      }
      try {
        long insertStart = SystemClock.elapsedRealtime();
        EngineUtils.beginTransaction(db);

        ContentValues values = new ContentValues();
        SolarEngineEvent event = eventRecord.getEvent();
        NoopLogger.logConditional(SolarEngine.getInstance().getAppId() != null, "getAppKey is null");
        NoopLogger.logConditional(eventRecord.getSessionId() != null, "sessionID is null");
        NoopLogger.logConditional(eventRecord.getEventId() != null, "eventID is null");
        NoopLogger.logConditional(event.getEventName() != null, "eventName is null");

        values.put("event_id", eventRecord.getEventId());
        values.put("name", event.getEventName());
        values.put("session_id", eventRecord.getSessionId());
        values.put("log_count", eventRecord.getLogCount());
        values.put("app_key", SolarEngine.getInstance().getAppId());
        values.put("time_stamp", event.getTimestamp());
        String updateStr;
        // Each property set is serialized while holding the lock the event exposes for that set.
        // Each JSON string therefore reflects one consistent state of its set, as long as writers
        // take the same lock.
        synchronized (event.getUpdateLock()) {
          updateStr = JsonUtils.toSafeString(event.getUpdateProperties());
        }
        String eventStr;
        synchronized (event.getEventLock()) {
          eventStr = JsonUtils.toSafeString(event.getEventProperties());
        }
        String customStr;
        synchronized (event.getCustomLock()) {
          customStr = JsonUtils.toSafeString(event.getCustomProperties());
        }
        values.put("property", updateStr);
        values.put("event_property", eventStr);
        values.put("custom_property", customStr);
        values.put("priority", eventRecord.getPriority());
        // A null or empty process name is stored as "". The filtered queries then match the row
        // only when SolarEngine's process name is also "".
        values.put("process_name", TextUtils.isEmpty(eventRecord.getProcessName()) ? "" : eventRecord.getProcessName());
        // The boolean is stored as 1 or 0, the values getAvailableEvents and getNotReadyEvents
        // bind for is_ready.
        values.put("is_ready", eventRecord.isReady() ? 1 : 0);
        values.put("report_count", 0);
        values.put("status", eventRecord.getStatus());
        values.put("tracker", event.getTracker().getType());
        values.put("report_type", event.getReportType());

        long result = db.insert(tableName, null, values);
        long endTime = SystemClock.elapsedRealtime();
        long insertDuration = endTime - insertStart;
        SdkLogger.debug(TAG, "insert event to " + tableName + " name = " + eventRecord.getEvent().getEventName() + " eventID = " + eventRecord.getEvent().getEventId() + " result = " + result + " duration = " + insertDuration + "ms");

        EngineUtils.markTransactionSuccess(db);
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "insert error ", e);
        errorReporter.onError(20004, TAG, "insert", "insert error", e);
      } finally {
        EngineUtils.endTransaction(db);
      }
    }
  }

  /**
   * Overwrites the stored row for this event id, process name and app key with the event's current
   * fields and serialized properties. app_key, process_name and report_count are not written, so
   * they keep their stored values. If no row matches, nothing changes and no error is raised.
   */
  public void updateEvent(SolarEngineEvent event) {
    synchronized (lock) {
      if (CursorUtils.isNull(dbHelper)) {
        SdkLogger.error(TAG, "database is null, cannot update event");
        return;
      }
      SQLiteDatabase db = null;
      try {
        db = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "updateEvent", e);
      }
      if (EngineUtils.isDatabaseUnusable(db)) {
        SdkLogger.error(TAG, "database is unavailable, cannot update event");
        return;
      }
      try {
        NoopLogger.logConditional(event.getSessionId() != null, "sessionID is null");
        NoopLogger.logConditional(event.getEventId() != null, "eventID is null");
        NoopLogger.logConditional(event.getEventName() != null, "eventName is null");
        long updateStart = SystemClock.elapsedRealtime();
        EngineUtils.beginTransaction(db);
        ContentValues values = new ContentValues();
        values.put("event_id", event.getEventId());
        values.put("name", event.getEventName());
        values.put("session_id", event.getSessionId());
        values.put("log_count", event.getLogCount());
        values.put("time_stamp", event.getTimestamp());
        String updateStr;
        synchronized (event.getUpdateLock()) {
          updateStr = JsonUtils.toSafeString(event.getUpdateProperties());
        }
        String eventStr;
        synchronized (event.getEventLock()) {
          eventStr = JsonUtils.toSafeString(event.getEventProperties());
        }
        String customStr;
        synchronized (event.getCustomLock()) {
          customStr = JsonUtils.toSafeString(event.getCustomProperties());
        }
        values.put("property", updateStr);
        values.put("event_property", eventStr);
        values.put("custom_property", customStr);
        values.put("priority", event.getPriority());
        values.put("is_ready", event.isReady() ? 1 : 0);
        values.put("status", event.getStatus());
        values.put("tracker", event.getTracker().getType());
        values.put("report_type", event.getReportType());

        // The number of updated rows is not checked, so an update that matched nothing still marks
        // the transaction successful.
        db.update(
            tableName,
            values,
            "event_id=? AND process_name=? AND app_key=?",
            new String[]{event.getEventId(), SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppId()});

        EngineUtils.markTransactionSuccess(db);
        // Events named "_appEnd" are updated like any other; only their timing line is left out of
        // the debug log.
        if (!TextUtils.equals(event.getEventName(), "_appEnd")) {
          long endTime = SystemClock.elapsedRealtime();
          long updateDuration = endTime - updateStart;
          SdkLogger.debug(TAG, "updateEvent eventID = " + event.getEventId() + " name = " + event.getEventName() + " duration = " + updateDuration + "ms");
        }
      } catch (Exception e) {
        SdkLogger.errorWithException("TrackManager", "updateEvent", e);
        errorReporter.onError(20002, TAG, "updateEvent", "updateEvent error", e);
      } finally {
        EngineUtils.endTransaction(db);
      }
    }
  }

  /**
   * Writes each record's own status and report_count back to its row. The status is not forced, so
   * the caller must set it on each record first. All records are updated in one transaction, one
   * UPDATE per record.
   */
  public void updateReportStateFailed(List<EventRecord> eventTableList) {
    synchronized (lock) {
      if (CursorUtils.isNull(dbHelper) || CursorUtils.isEmpty(eventTableList)) {
        SdkLogger.error(TAG, "updateReportStateFailed database is null or eventTables is empty");
        return;
      }
      SQLiteDatabase db = null;
      try {
        db = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "updateReportStateFailed", e);
      }
      if (EngineUtils.isDatabaseUnusable(db)) {
        SdkLogger.error(TAG, "updateReportStateFailed database is unavailable");
        return;
      }
      try {
        long updateStart = SystemClock.elapsedRealtime();
        EngineUtils.beginTransaction(db);
        for (EventRecord record : eventTableList) {
          ContentValues values = new ContentValues();
          values.put("status", record.getStatus());
          values.put("report_count", record.getReportCount());
          // Rows are matched by event id plus process name and app key; records with no matching
          // row are passed over without notice.
          db.update(
              tableName,
              values,
              "event_id=? AND process_name=? AND app_key=?",
              new String[]{String.valueOf(record.getEventId()), SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppId()});
        }
        EngineUtils.markTransactionSuccess(db);
        long updateDuration = SystemClock.elapsedRealtime() - updateStart;
        SdkLogger.debug(TAG, "updateReportStateFailed size = " + eventTableList.size() + " duration = " + updateDuration + "ms");
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "updateReportStateFailed", e);
        errorReporter.onError(20002, TAG, "updateReportStateFailed", "updateReportStateFailed error", e);
      } finally {
        EngineUtils.endTransaction(db);
      }
    }
  }

  /**
   * Sets each listed row to status 2 and stores the record's report_count, all in one transaction.
   * After this, getAvailableEvents no longer selects these rows until their status is changed back
   * to 1 or 4.
   */
  public void updateReportStateReporting(List<EventRecord> eventTableList) {
    synchronized (lock) {
      if (CursorUtils.isNull(dbHelper) || CursorUtils.isEmpty(eventTableList)) {
        SdkLogger.error(TAG, "updateReportStateReporting database is null or eventTables is empty");
        return;
      }
      SQLiteDatabase db = null;
      try {
        db = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "updateReportStateReporting", e);
      }
      if (EngineUtils.isDatabaseUnusable(db)) {
        SdkLogger.error(TAG, "updateReportStateReporting database is unavailable");
        return;
      }
      try {
        long start = SystemClock.elapsedRealtime();
        EngineUtils.beginTransaction(db);
        for (EventRecord event : eventTableList) {
          ContentValues values = new ContentValues();
          values.put("status", 2);
          values.put("report_count", event.getReportCount());
          String whereClause = "event_id=? AND process_name=? AND app_key=?";
          String[] whereArgs = new String[]{String.valueOf(event.getEventId()), SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppId()};
          db.update(tableName, values, whereClause, whereArgs);

        }
        EngineUtils.markTransactionSuccess(db);
        long duration = SystemClock.elapsedRealtime() - start;
        SdkLogger.debug(TAG, "updateReportStateReporting size = " + eventTableList.size() + " duration = " + duration + "ms");
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "updateReportStateReporting", e);
        errorReporter.onError(20002, TAG, "updateReportStateReporting", "updateReportStateReporting error", e);
      } finally {
        EngineUtils.endTransaction(db);
      }
    }
  }

  /**
   * Sets status 3 on the listed rows in one transaction. Those rows are later removed by
   * deleteSuccessEventsByIds, deleteInvalidEvents or the startup pass. The logged size is the list
   * size, including records skipped below.
   */
  public void updateReportStateSuccess(List<EventRecord> eventTableList) {
    synchronized (lock) {
      if (CursorUtils.isNull(dbHelper) || CursorUtils.isEmpty(eventTableList)) {
        SdkLogger.error(TAG, "updateReportStateSuccess database is null or eventTables is empty");
        return;
      }
      SQLiteDatabase db = null;
      try {
        db = dbHelper.getWritableDatabase();
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "updateReportStateSuccess", e);
      }
      if (EngineUtils.isDatabaseUnusable(db)) {
        SdkLogger.error(TAG, "updateReportStateSuccess database is unavailable");
        return;
      }
      try {
        long start = SystemClock.elapsedRealtime();
        EngineUtils.beginTransaction(db);
        for (EventRecord record : eventTableList) {

          // Records whose event is not a storage event are left untouched; no status is written
          // for them.
          if (!record.getEvent().isStorage()) {
            continue;
          }
          ContentValues values = new ContentValues();
          values.put("status", 3);
          String whereClause =
              "event_id=? AND process_name=? AND app_key=?";
          String[] whereArgs = new String[]{String.valueOf(record.getEventId()), SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppId()};
          db.update(tableName, values, whereClause, whereArgs);
        }
        EngineUtils.markTransactionSuccess(db);
        long duration = SystemClock.elapsedRealtime() - start;
        SdkLogger.debug(TAG, "updateReportStateSuccess size = " + eventTableList.size() + " duration = " + duration + "ms");
      } catch (Exception e) {
        SdkLogger.errorWithException(TAG, "updateReportStateSuccess", e);
        errorReporter.onError(20002, TAG, "updateReportStateSuccess", "updateReportStateSuccess error", e);
      } finally {
        EngineUtils.endTransaction(db);
      }
    }
  }

  /**
   * Changes every row at status 2 for this process and app key to status 4, making those rows
   * selectable again. It runs on the caller's database without a lock or transaction of its own.
   * Exceptions are only logged, so initReportManager goes on to count and trim.
   */
  public final void updateReportingEventsToFailed(SQLiteDatabase db) {
    try {
      long updateStart = SystemClock.elapsedRealtime();
      ContentValues values = new ContentValues();
      values.put("status", 4);
      String whereClause = "status=? AND process_name=? AND app_key=?";
      String[] whereArgs = new String[]{String.valueOf(2), SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppId()};
      int updateResult = db.update(tableName, values, whereClause, whereArgs);
      long updateDuration = SystemClock.elapsedRealtime() - updateStart;
      SdkLogger.debug(TAG, "updateReportingEventsToFailed result = " + updateResult + " duration = " + updateDuration + "ms");
    } catch (Exception e) {
      SdkLogger.errorWithException(TAG, "updateReportingEventsToFailed", e);
    }
  }
}
