/*
 * Builds a diagnostic log record and tracks it as an SDK log event. Callers chain the put methods
 * to add their own key-value pairs, then call report. report checks that log recording is enabled
 * and, on the log thread pool, adds the standard fields and hands a newly created log event to
 * that event's tracker. Each instance owns one JSON object that all these steps write into.
 */
package tracking;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;
import analytics.config.ThreadPools;
import setting.SettingManager;

public class LogReporter {
    public static final String KEY_API_REQUEST_DURATION = "api_request_duration";
    public static final String KEY_CLASS_NAME = "class_name";
    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_EVENT_NAME = "event_name";
    public static final String KEY_EVENT_TIME = "event_time";
    public static final String KEY_FUNCTION_NAME = "function_name";
    public static final String KEY_INSTALL_INSERT = "install_insert";
    public static final String KEY_INSTALL_SEND = "install_send";
    public static final String KEY_INSTALL_STATE = "install_state";
    public static final String KEY_RECORD_MSG = "record_msg";
    public static final String KEY_RECORD_TYPE = "record_type";
    public static final String KEY_REQUEST_TYPE = "request_type";
    public static final String KEY_RETRY = "retry";
    public static final String KEY_USER_APPKEY = "user_appkey";
    public static final String KEY_USER_DOMAIN = "user_domain";
    public static final String TAG = "LogReporter";
    public static final int VERSION = 1;
    /**
     * Written by the put methods on the caller's thread and by fillAndSend on the log thread; puts
     * made after report may or may not appear in the sent record.
     */
    public final JSONObject logData;
    public final int recordType;

    public LogReporter(int i) {
        this.recordType = i;
        this.logData = new JSONObject();
    }

    /**
     * Same as the constructor; the record type is written as record_type when the record is sent.
     */
    public static LogReporter create(int i) {
        return new LogReporter(i);
    }

    private void fillAndSend() {
        // The storage flag passed to the factory is true only when the allowLogEventStorage
        // setting is exactly 1.
        SolarEngineEvent createSolarEngineLogEvent = EventFactory.createSolarEngineLogEvent(SettingManager.getInstance().getInt("allowLogEventStorage", 0) == 1);
        // These fields are put after the caller's pairs, so a caller key with the same name, such
        // as event_id or install_state, is overwritten. One try block covers them all: a failure
        // leaves the later fields out, but the event is still tracked.
        try {
            this.logData.put(KEY_RECORD_TYPE, this.recordType);
            this.logData.put(KEY_USER_APPKEY, SolarEngine.getInstance().getAppId());
            this.logData.put("event_id", createSolarEngineLogEvent.getEventId());
            this.logData.put("event_time", createSolarEngineLogEvent.getTimestamp());
            this.logData.put(KEY_INSTALL_INSERT, SharedPreferenceManager.getInstance().getBoolean("install_track", false));
            this.logData.put(KEY_INSTALL_SEND, SharedPreferenceManager.getInstance().getBoolean("install_send", false));
            this.logData.put(KEY_INSTALL_STATE, SharedPreferenceManager.getInstance().getInt("install_state", 0));
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "Error adding app key", e);
        }
        createSolarEngineLogEvent.setCustomProperties(this.logData);
        createSolarEngineLogEvent.getTracker().track(createSolarEngineLogEvent);
    }

    public void report() {
        // When logging is disabled, nothing is queued and the collected data is dropped.
        if (!SolarEngine.getInstance().isRecordLogEnabled()) {
            SdkLogger.debug(TAG, "Log tracking is disabled");
        } else {
            ThreadPools.executeLog(new Runnable() {
                @Override
                public final void run() {
                    LogReporter.this.fillAndSend();
                }
            });
        }
    }

    /**
     * org.json refuses NaN and infinite doubles and null keys. The error is logged, the pair is
     * left out, and the builder still returns itself.
     */
    public LogReporter putDouble(String str, double d) {
        try {
            this.logData.put(str, d);
        } catch (JSONException e) {
            SdkLogger.errorWithException(TAG, "Error adding key-value pair to log data", e);
        }
        return this;
    }

    public LogReporter putInt(String str, int i) {
        try {
            this.logData.put(str, i);
        } catch (JSONException e) {
            SdkLogger.errorWithException(TAG, "Error adding key-value pair to log data", e);
        }
        return this;
    }

    public LogReporter putLong(String str, long j) {
        try {
            this.logData.put(str, j);
        } catch (JSONException e) {
            SdkLogger.errorWithException(TAG, "Error adding key-value pair to log data", e);
        }
        return this;
    }

    /**
     * Under org.json, a null value removes any earlier pair under the key.
     */
    public LogReporter putString(String str, String str2) {
        try {
            this.logData.put(str, str2);
        } catch (JSONException e) {
            SdkLogger.errorWithException(TAG, "Error adding key-value pair to log data", e);
        }
        return this;
    }

    public LogReporter putJsonObject(String str, JSONObject jSONObject) {
        try {
            this.logData.put(str, jSONObject);
        } catch (JSONException e) {
            SdkLogger.errorWithException(TAG, "Error adding key-value pair to log data", e);
        }
        return this;
    }

    public LogReporter putBoolean(String str, boolean z) {
        try {
            this.logData.put(str, z);
        } catch (JSONException e) {
            SdkLogger.errorWithException(TAG, "Error adding key-value pair to log data", e);
        }
        return this;
    }
}
