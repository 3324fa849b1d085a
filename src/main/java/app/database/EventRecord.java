/*
 * Holds one stored event together with the event_table schema. The constructor copies the id,
 * session, log count, readiness, priority and status from the event at that moment, so later
 * changes to the event do not show in these fields. The column names must match the ones
 * CursorUtils reads back when it rebuilds an event.
 */
package app.database;

import java.io.Serializable;

import tracking.SolarEngineEvent;

public class EventRecord implements Serializable {
    public final SolarEngineEvent event;
    public final String eventId;
    public final String sessionId;
    public final String processName;
    public final int logCount;
    public final boolean ready;
    /**
     * Mutable, unlike the copied fields, so a record's status can change without rebuilding the
     * record.
     */
    public int status;
    public int reportCount;
    public int retryCount;
    public final int priority;


    public static final String TABLE_NAME = "event_table";
    /**
     * Auto-incremented row key; CursorUtils never reads it back.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_APP_KEY = "app_key";
    public static final String COLUMN_EVENT_ID = "event_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SESSION_ID = "session_id";
    public static final String COLUMN_LOG_COUNT = "log_count";
    public static final String COLUMN_REPORT_COUNT = "report_count";
    public static final String COLUMN_PROCESS_NAME = "process_name";
    public static final String COLUMN_TIME_STAMP = "time_stamp";
    public static final String COLUMN_EVENT_PROPERTY = "event_property";
    public static final String COLUMN_CUSTOM_PROPERTY = "custom_property";
    public static final String COLUMN_PROPERTY = "property";
    public static final String COLUMN_PRIORITY = "priority";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TRACKER = "tracker";
    public static final String COLUMN_REPORT_TYPE = "report_type";
    public static final String COLUMN_IS_READY = "is_ready";
    /**
     * IF NOT EXISTS lets this statement run on every open without failing when the table already
     * exists. The schema puts no constraint on event_id, so the table does not reject duplicate
     * ids.
     */
    public static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_APP_KEY + " TEXT, " +
            COLUMN_EVENT_ID + " TEXT, " +
            COLUMN_NAME + " TEXT, " +
            COLUMN_SESSION_ID + " TEXT, " +
            COLUMN_LOG_COUNT + " INTEGER, " +
            COLUMN_REPORT_COUNT + " INTEGER, " +
            COLUMN_TIME_STAMP + " INTEGER, " +
            COLUMN_PROPERTY + " TEXT," +
            COLUMN_EVENT_PROPERTY + " TEXT," +
            COLUMN_CUSTOM_PROPERTY + " TEXT," +
            COLUMN_PROCESS_NAME + " TEXT," +
            COLUMN_TRACKER + " INTEGER," +
            COLUMN_REPORT_TYPE + " INTEGER," +
            COLUMN_IS_READY + " INTEGER," +
            COLUMN_PRIORITY + " INTEGER," +
            COLUMN_STATUS + " INTEGER" +
            ");";
    public static String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    /**
     * The event must not be null, because its getters are called at once. The exception a null
     * event throws is caught in CursorUtils.parseEventRecord, which then returns null.
     */
    public EventRecord(SolarEngineEvent event, String processName, int reportCount) {
        this.event = event;
        this.eventId = event.getEventId();
        this.ready = event.isReady();
        this.sessionId = event.getSessionId();
        this.logCount = event.getLogCount();
        this.processName = processName;
        this.priority = event.getPriority();
        this.status = event.getStatus();
        this.reportCount = reportCount;
    }

    public SolarEngineEvent getEvent() {
        return event;
    }

    public String getEventId() {
        return eventId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getLogCount() {
        return logCount;
    }

    public int getPriority() {
        return priority;
    }

    public String getProcessName() {
        return processName;
    }

    public int getReportCount() {
        return reportCount;
    }

    public int getStatus() {
        return status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
