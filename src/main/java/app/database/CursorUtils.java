/*
 * Turns rows of the event table into event objects and records. parseEngineEvent reads one row's
 * columns into an event, rebuilding its JSON property maps and its tracker and looking up its
 * dependency group. parseEventRecord wraps that with the row's process name and report count. The
 * two list parsers walk the cursor from its first row and call the single-row parsers for each
 * row. Every parser catches its own exceptions, logs them and returns null or the rows read so
 * far, and none of these methods closes the cursor.
 */
package app.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tracking.InitEventTracker;
import tracking.LogReportTracker;
import tracking.SolarEngine;
import tracking.SolarEngineEvent;
import tracking.UserSetTracker;

import analytics.TrackEventType;

import analytics.config.SdkLogger;

public class CursorUtils {
    /**
     * Returns a new list in every case; a null or empty input gives an empty list. Each record's
     * getEvent() result is added as it is, so the output has one element per record.
     */
    public static List<SolarEngineEvent> toEngineEvents(List<EventRecord> records) {
        List<SolarEngineEvent> engineEvents = new ArrayList<>();
        if (isEmpty(records)) {
            return engineEvents;
        }
        for (EventRecord record : records) {
            engineEvents.add(record.getEvent());
        }
        return engineEvents;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * Walks every row from the first, passing fromSearching as true so that parseEventRecord reads
     * the current row instead of moving back to the first. Rows that fail to parse are dropped, so
     * five rows with one bad row give four records. An exception part way through is logged, and
     * the records gathered so far are returned.
     */
    public static List<EventRecord> parseEventRecords(Cursor cursor) {
        List<EventRecord> records = new ArrayList<>();
        try {
            if (isNull(cursor) || cursor.getCount() <= 0 || cursor.isClosed() || !cursor.moveToFirst()) {
                return records;
            }
            do {
                EventRecord record = parseEventRecord(cursor, true);
                if (record != null) {
                    records.add(record);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            SdkLogger.errorWithException("", "parseCursor exception : ", e);
        }
        return records;
    }

    /**
     * Expects the cursor to sit on a row that has every listed column. getColumnIndexOrThrow
     * throws for a missing column, and that exception lands in the catch and yields null.
     */
    public static SolarEngineEvent parseEngineEvent(Cursor cursor) {
        int tracker;
        int reportType;
        String processName;
        String eventId;
        String eventName;
        long timestamp;
        int isReady;
        int status;
        int priority;
        int logCount;

        String property;
        String customProperty;
        String eventProperty;
        String sessionId;
        SolarEngineEvent engineEvent;
        try {
            eventId = cursor.getString(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_EVENT_ID));
            eventName = cursor.getString(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_NAME));
            timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_TIME_STAMP));
            isReady = cursor.getInt(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_IS_READY));
            status = cursor.getInt(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_STATUS));
            priority = cursor.getInt(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_PRIORITY));
            logCount = cursor.getInt(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_LOG_COUNT));

            property = cursor.getString(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_PROPERTY));
            eventProperty = cursor.getString(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_EVENT_PROPERTY));
            customProperty = cursor.getString(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_CUSTOM_PROPERTY));
            sessionId = cursor.getString(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_SESSION_ID));
            processName = cursor.getString(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_PROCESS_NAME));

            tracker = cursor.getInt(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_TRACKER));
            reportType = cursor.getInt(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_REPORT_TYPE));
            TrackEventType eventType = TrackEventType.fromName(eventName);
            // The tracker column selects the tracker implementation: 1, 2, anything else.
            engineEvent = new SolarEngineEvent(eventType, tracker == 1 ? new InitEventTracker() : (tracker == 2 ? new LogReportTracker() : new UserSetTracker()));
            // Each of the three property columns must hold JSON object text. Anything else makes
            // the constructor throw, so the whole row comes back as null rather than as a partly
            // filled event.
            engineEvent.setUpdateProperties(new JSONObject(property));
            engineEvent.setEventId(eventId);
            engineEvent.setCustomProperties(new JSONObject(customProperty));
            engineEvent.setEventProperties(new JSONObject(eventProperty));
            engineEvent.setSessionId(sessionId);
            engineEvent.setLogCount(logCount);
            engineEvent.setStatus(status);
            engineEvent.setPriority(priority);
            engineEvent.setEventName(eventName);
            // Only a stored 1 counts as ready; 0 and 2 both give false.
            engineEvent.setReady(isReady == 1);
            // The dependency proxy is not stored. It is looked up again by event name on every load.
            engineEvent.setDependencyProxy(SolarEngine.getInstance().getDependConfigManager().getDependencyGroup(eventType.getEventName()));
            engineEvent.setTimestamp(timestamp);
            // The alias is taken only for custom events whose update properties carry an
            // _event_alias key. Other event types keep no alias even when the key is present.
            if (eventType == TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT && engineEvent.getUpdateProperties().has("_event_alias")) {
                engineEvent.setAlias(engineEvent.getUpdateProperties().optString("_event_alias"));
            }
            return engineEvent;
        } catch (Exception e) {
            SdkLogger.errorWithException("Utils", "parseEngineEvent exception : ", e);
        }
        return null;
    }


    /**
     * With fromSearching false, the method moves to the first row itself and returns null for a
     * null, empty or closed cursor. With true, it skips those checks and reads whatever row the
     * caller is on.
     */
    public static EventRecord parseEventRecord(Cursor cursor, boolean fromSearching) {
        String processName;
        int reportCount;
        try {
            if (!fromSearching && (isNull(cursor) || cursor.getCount() <= 0 || cursor.isClosed() || !cursor.moveToFirst())) {
                return null;
            }
            processName = cursor.getString(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_PROCESS_NAME));
            reportCount = cursor.getInt(cursor.getColumnIndexOrThrow(EventRecord.COLUMN_REPORT_COUNT));
            // If the row fails to parse, engineEvent is null and the EventRecord constructor
            // throws on it. That exception is caught below, so an unparseable row gives null
            // rather than a record with no event.
            SolarEngineEvent engineEvent = parseEngineEvent(cursor);
            return new EventRecord(engineEvent, processName, reportCount);
        } catch (Exception e) {
            SdkLogger.errorWithException("Utils", "parseEngineEventTable exception : ", e);
        }
        return null;
    }

    /**
     * Unlike parseEventRecords, this adds a row that fails to parse as a null entry. The list
     * therefore keeps one element per row walked, and callers must skip the nulls.
     */
    public static List<SolarEngineEvent> parseEngineEvents(Cursor cursor) {
        List<SolarEngineEvent> engineEvents = new ArrayList<>();
        try {
            if (isNull(cursor) || cursor.getCount() <= 0 || cursor.isClosed() || !cursor.moveToFirst()) {
                return engineEvents;
            }
            do {
                SolarEngineEvent parseEvent = parseEngineEvent(cursor);
                engineEvents.add(parseEvent);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            SdkLogger.errorWithException("", "parseEngineEvents exception : ", e);
        }
        return engineEvents;
    }
}
