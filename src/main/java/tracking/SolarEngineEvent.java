/*
 * Mutable record of one tracked event as it moves through an EventTracker. It holds scalar
 * metadata and three JSON property maps (update/base, custom and event), each guarded by its own
 * lock object. The getters create each map on first use under its lock, and every put, remove and
 * has helper goes through those getters, so none of them works on a null map. Put helpers ignore
 * null values and empty keys and log JSON errors instead of throwing. Only status, processingFlag
 * and the three map references are volatile.
 */
package tracking;

import android.text.TextUtils;

import analytics.TrackEventType;
import analytics.config.SdkLogger;

import org.json.JSONObject;

/**
 * 事件封装类
 */
public class SolarEngineEvent {

    /**
     * Final, so every synchronized block on a given map uses the same monitor; they are public, so
     * outside code can hold them while reading a map.
     */
    public final Object updateLock = new Object();
    public final Object eventLock = new Object();
    public final Object customLock = new Object();
    public final TrackEventType eventType;
    public String eventId;
    public String sessionId;
    public String eventName;
    /**
     * Stays -1 until setLogCount is called.
     */
    public int logCount = -1;  // 事件序号
    public int priority = 2;  // 上报优先级
    public String checkId;
    public volatile int status; // 事件状态
    public boolean ready;  // 事件属性是否都准备好了
    public int reportType = 2;  //事件上报方式
    public volatile boolean processingFlag = false;  // 事件是否处于处理状态
    public boolean storage = true; // 是否需要存库
    public long timestamp;  // 事件发生时间戳
    public EventTracker tracker;  // 事件跟踪器
    /**
     * Volatile makes a replaced map reference visible across threads; changes inside the map still
     * need the matching lock.
     */
    public volatile JSONObject updateProperties;
    public volatile JSONObject customProperties;
    public volatile JSONObject eventProperties;
    public DependencyProxy dependencyProxy;
    public String alias;
    public int sequence;

    public SolarEngineEvent(TrackEventType eventType) {
        this.eventType = eventType;
        tracker = null;
    }

    public SolarEngineEvent(TrackEventType eventType, EventTracker tracker) {
        this.eventType = eventType;
        this.tracker = tracker;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    /**
     * 存入属性到updateProperties
     */
    public void updateProperty(String key, Object value) {
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            synchronized (getUpdateLock()) {
                // getUpdateProperties takes the same lock again, which works because Java
                // intrinsic locks are reentrant.
                getUpdateProperties().put(key, value);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("SolarEngineEvent", "updateProperty error", e);
        }
    }

    public void setAlias(String eventAlias) {
        this.alias = eventAlias;
        // The alias is written into the properties only for custom and timer events; other event
        // types just keep the field.
        if ((eventType == TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT
                || eventType == TrackEventType.TRACK_EVENT_TYPE_TIMER_EVENT) && !TextUtils.isEmpty(eventAlias)) {
            updateProperty("_event_alias", eventAlias);
        }
    }

    public void setDependencyProxy(DependencyProxy dependencyProxy) {
        this.dependencyProxy = dependencyProxy;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setReportType(int type) {
        this.reportType = type;
    }

    public void setLogCount(int logCount) {
        this.logCount = logCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 设置updateProperties
     */
    public void setUpdateProperties(JSONObject properties) {
        // Replaces the whole map; passing null makes the next getter create an empty one.
        synchronized (getUpdateLock()) {
            this.updateProperties = properties;
        }
    }

    public void setCustomProperties(JSONObject properties) {
        synchronized (getCustomLock()) {
            this.customProperties = properties;
        }
    }

    public void setEventProperties(JSONObject eventProperties) {
        synchronized (getEventLock()) {
            this.eventProperties = eventProperties;
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStorage(boolean storage) {
        this.storage = storage;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setProcessing(boolean processing) {
        this.processingFlag = processing;
    }

    public void setTracker(EventTracker tracker) {
        this.tracker = tracker;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Writes to the same map and under the same lock as updateProperty, so both helpers share
     * keys.
     */
    public void putBaseProperty(String key, Object value) {
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            synchronized (getUpdateLock()) {
                getUpdateProperties().put(key, value);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("SolarEngineEvent", "putProperty error", e);
        }
    }

    /**
     * 存入属性到customProperties
     */
    public void putCustomProperty(String key, Object value) {
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            synchronized (getCustomLock()) {
                getCustomProperties().put(key, value);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("SolarEngineEvent", "putPropertyCustom error", e);
        }
    }

    public void putEventProperty(String key, Object value) {
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            synchronized (getEventLock()) {
                getEventProperties().put(key, value);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("SolarEngineEvent", "putPropertyEvent error", e);
        }
    }

    /**
     * Removing under the lock keeps the has check and the removal together against concurrent
     * puts.
     */
    public void removeBaseProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (getUpdateLock()) {
            if (getUpdateProperties().has(key)) {
                getUpdateProperties().remove(key);
            }
        }
    }

    public void removeCustomProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (getCustomLock()) {
            if (getCustomProperties().has(key)) {
                getCustomProperties().remove(key);
            }
        }
    }

    public String getCheckId() {
        return checkId;
    }

    public String getAlias() {
        return alias;
    }

    public DependencyProxy getDependencyProxy() {
        return dependencyProxy;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Falls back to the event type's name and stores it, so the fallback is fixed unless
     * setEventName replaces it.
     */
    public String getEventName() {
        if (!TextUtils.isEmpty(eventName)) {
            return eventName;
        } else {
            eventName = eventType.getEventName();
            return eventName;
        }
    }

    public int getReportType() {
        return reportType;
    }

    public TrackEventType getEventType() {
        return eventType;
    }

    public int getLogCount() {
        return logCount;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Created lazily under its lock, so two threads calling this together get the same map.
     */
    public JSONObject getUpdateProperties() {
        synchronized (getUpdateLock()) {
            if (updateProperties == null) {
                updateProperties = new JSONObject();
            }
            return updateProperties;
        }
    }

    public JSONObject getCustomProperties() {
        synchronized (getCustomLock()) {
            if (customProperties == null) {
                customProperties = new JSONObject();
            }
            return customProperties;
        }

    }

    public Object getCustomLock() {
        return customLock;
    }

    public JSONObject getEventProperties() {
        synchronized (getEventLock()) {
            if (eventProperties == null) {
                eventProperties = new JSONObject();
            }
            return eventProperties;
        }
    }

    public Object getEventLock() {
        return eventLock;
    }

    public Object getUpdateLock() {
        return updateLock;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public EventTracker getTracker() {
        return tracker;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * An empty key returns false without touching the map.
     */
    public boolean hasBaseProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        synchronized (getUpdateLock()) {
            return getUpdateProperties().has(key);
        }
    }

    public boolean hasCustomProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        synchronized (getCustomLock()) {
            return getCustomProperties().has(key);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isStorage() {
        return storage;
    }

    public boolean isProcessing() {
        return processingFlag;
    }

    /**
     * Names the tracker's class, or null when the event has no tracker.
     */
    @Override
    public String toString() {
        // Calling getEventName here may set eventName as a side effect when it was empty.
        return "\nSolarEngineEvent name = " + getEventName() + ", alias = " + getAlias() + ", type = " + getEventType().getEventName() + ", eventID = " + getEventId()
                + ", sessionID = " + getSessionId() + ", timestamp = " + getTimestamp() + ", checkID = " + getCheckId() + ", logCount = " + getLogCount()
                + ", priority = " + getPriority() + ", status = " + getStatus() + ", isReady = " + isReady() + ", eventReportType = " + getReportType()
                + " ,tracker = " + (getTracker() == null ? null : getTracker().getClass().getSimpleName()) + ", isStorage = " + isStorage();
    }
}
