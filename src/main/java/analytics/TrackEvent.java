/*
 * A mutable, serializable record of one analytics event, holding its type, names, JSON payloads
 * and timing. Each full constructor stamps the wall-clock time, the monotonic time since boot and
 * a fresh random UUID, so two events built from identical arguments still differ by uuid. The copy
 * constructor keeps the source's identity (uuid and trackTime) but takes a new elapsedRealtime.
 * Fields are public and also reachable through getters and setters, so both paths read and write
 * the same state.
 */
package analytics;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

public final class TrackEvent implements Serializable {
    public static final int VERSION = 1;

    public TrackEventType trackEventType;
    public String customEventName;
    public String customEventAlias;
    /**
     * Wall-clock milliseconds since the Unix epoch at construction; this can jump if the device
     * clock is changed, unlike elapsedRealtime.
     */
    public long trackTime;
    /**
     * Milliseconds since boot, including deep sleep, from SystemClock; it is monotonic, so the
     * difference between two events stays valid across clock changes.
     */
    public long elapsedRealtime;
    public long duration;
    /**
     * A random UUID string per constructed event; the copy constructor reuses the source's value
     * instead of generating a new one.
     */
    public String uuid;
    public String userSetType;
    /**
     * deleteCount, logCount and sessionId are set by no constructor here, so they keep their
     * default 0 or null unless assigned directly.
     */
    public int deleteCount;
    public int logCount;
    /**
     * Defaults to 0 and is changed only by the six-argument int constructor or by setFrom.
     */
    public int from = 0;
    public String sessionId;
    public JSONObject trackEventData;
    public JSONObject customData;
    public JSONObject predefinedData;
    public JSONObject userSetProperties;
    /**
     * Null until setCheckId is called, because no constructor assigns it.
     */
    public String checkId;

    /**
     * Leaves every field at its default: references are null, numbers are 0, and there is no
     * timestamp or uuid.
     */
    public TrackEvent() {
    }

    /**
     * Builds a user-property event. trackEventData stays null and customEventName, customData and
     * predefinedData are not set, so only userSetType and userSetProperties carry the payload.
     */
    public TrackEvent(TrackEventType trackEventType, String userSetType, JSONObject userSetProperties) {
        this.trackEventType = trackEventType;
        this.userSetType = userSetType;
        this.trackEventData = null;
        this.trackTime = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.uuid = UUID.randomUUID().toString();
        this.userSetProperties = userSetProperties;
    }

    /**
     * Makes a shallow copy: the JSONObject fields are shared references, so mutating customData or
     * trackEventData on either event shows through the other. predefinedData, userSetType,
     * userSetProperties, from, duration and the counters are not copied and keep their defaults.
     * For a copy made 5000 ms after the source, elapsedRealtime differs by about 5000 while
     * trackTime and uuid match.
     */
    public TrackEvent(TrackEvent trackEvent) {
        this.trackEventType = trackEvent.trackEventType;
        this.trackTime = trackEvent.trackTime;
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.uuid = trackEvent.uuid;
        this.customData = trackEvent.customData;
        this.customEventName = trackEvent.customEventName;
        this.customEventAlias = trackEvent.customEventAlias;
        this.trackEventData = trackEvent.trackEventData;
    }

    /**
     * The constructor for named events with payloads; from stays 0 and customEventAlias stays
     * null.
     */
    public TrackEvent(TrackEventType trackEventType, String customEventName, JSONObject trackEventData, JSONObject predefinedData, JSONObject customData) {
        this.trackEventType = trackEventType;
        this.customEventName = customEventName;
        this.trackEventData = trackEventData;
        this.customData = customData;
        this.trackTime = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.uuid = UUID.randomUUID().toString();
        this.predefinedData = predefinedData;
    }

    /**
     * Sets the same fields as the five-argument constructor and also records from.
     */
    public TrackEvent(TrackEventType trackEventType, String customEventName, JSONObject trackEventData, JSONObject predefinedData, JSONObject customData, int from) {
        this.trackEventType = trackEventType;
        this.customEventName = customEventName;
        this.trackEventData = trackEventData;
        this.customData = customData;
        this.trackTime = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.uuid = UUID.randomUUID().toString();
        this.predefinedData = predefinedData;
        this.from = from;
    }

    /**
     * Sets the same fields as the five-argument constructor and leaves from at 0.
     */
    public TrackEvent(TrackEventType trackEventType, String customEventName, JSONObject trackEventData, JSONObject predefinedData, JSONObject customData, boolean isTrackPageEnd) {
        this.trackEventType = trackEventType;
        this.customEventName = customEventName;
        this.trackEventData = trackEventData;
        this.customData = customData;
        this.trackTime = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.uuid = UUID.randomUUID().toString();
        this.predefinedData = predefinedData;
    }

    /**
     * Returns obj as a TrackEvent, or null when obj is null or of another type. The
     * ClassCastException from a mismatched cast is caught instead of propagated, so callers must
     * null-check the result.
     */
    public static TrackEvent cast(Object obj) {
        if (Objects.isNull(obj)) {
            return null;
        }
        try {
            return (TrackEvent) obj;
        } catch (Exception e) {
            return null;
        }
    }

    public String getCheckId() {
        return checkId;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public String getCustomEventAlias() {
        return customEventAlias;
    }

    public String getCustomEventName() {
        return customEventName;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public int getFrom() {
        return from;
    }

    public int getLogCount() {
        return logCount;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public JSONObject getPredefinedData() {
        return predefinedData;
    }

    public JSONObject getTrackEventData() {
        return trackEventData;
    }

    public TrackEventType getTrackEventType() {
        return trackEventType;
    }

    public long getTrackTime() {
        return trackTime;
    }

    public JSONObject getUserSetProperties() {
        return userSetProperties;
    }

    public String getUserSetType() {
        return userSetType;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    public void setCustomEventAlias(String customEventAlias) {
        this.customEventAlias = customEventAlias;
    }

    public void setCustomEventName(String customEventName) {
        this.customEventName = customEventName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setTrackEventData(JSONObject trackEventData) {
        this.trackEventData = trackEventData;
    }

    /**
     * Prints every field, including those without getters such as deleteCount and sessionId; JSON
     * fields print through JSONObject.toString, and null references print as null.
     */
    @Override
    public String toString() {
        return "{" +
                "trackEventType=" + trackEventType +
                ", customEventName='" + customEventName + '\'' +
                ", customEventAlias='" + customEventAlias + '\'' +
                ", trackTime=" + trackTime +
                ", elapsedRealtime=" + elapsedRealtime +
                ", duration=" + duration +
                ", uuid='" + uuid + '\'' +
                ", userSetType='" + userSetType + '\'' +
                ", deleteCount=" + deleteCount +
                ", logCount=" + logCount +
                ", from=" + from +
                ", sessionId='" + sessionId + '\'' +
                ", trackEventData=" + trackEventData +
                ", customData=" + customData +
                ", predefinedData=" + predefinedData +
                ", userSetProperties=" + userSetProperties +
                ", checkId='" + checkId + '\'' +
                '}';
    }

    public void setTrackEventType(TrackEventType trackEventType) {
        this.trackEventType = trackEventType;
    }

    /**
     * Overwrites the construction-time stamp only; elapsedRealtime is left unchanged, so the two
     * clocks no longer describe the same moment.
     */
    public void setTrackTime(long trackTime) {
        this.trackTime = trackTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
