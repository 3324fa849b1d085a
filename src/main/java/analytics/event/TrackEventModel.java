/*
 * Base for the track models: three public fields (event type, event name and an extras
 * JSONObject), read and written through plain getters and setters.
 */
package analytics.event;

import org.json.JSONObject;

/**
 * TrackEventModel
 * 跟踪事件实体父类
 *
 */
public class TrackEventModel {
    /**
     * 事件类型
     */
    public String eventType;

    /**
     * 事件名称
     */
    public String eventName;

    /**
     * 其他参数
     */
    public JSONObject extraProperties;

    public String getEventName() {
        return eventName;
    }

    public JSONObject getExtraProperties() {
        return extraProperties;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setExtraProperties(JSONObject extraProperties) {
        this.extraProperties = extraProperties;
    }

    public void setEventType(String eventType) {
        // Subclasses such as AdClickTrackModel call this from their constructors, and a later call
        // replaces that type.
        this.eventType = eventType;
    }
}
