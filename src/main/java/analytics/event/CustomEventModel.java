/*
 * Holds a caller-defined event: its name, an optional category and its own JSONObject of
 * attributes, with further extras kept in the inherited data slot. The three-argument constructor
 * fills the name, attributes and extras, and the category can only be given through its setter.
 */
package analytics.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * CustomEventModel
 * 自定义事件实体类
 *
 */
public class CustomEventModel extends BaseEventModel {

    /**
     * 自定义事件分类
     */
    @Nullable
    public String eventCategory;
    /**
     * 自定义事件名称
     */
    @Nullable
    public String customEventName;

    /**
     * 自定义事件属性
     */
    @Nullable
    public JSONObject preEventData;

    /**
     * Leaves the name, category, attributes and data all null.
     */
    public CustomEventModel() {
    }

    /**
     * @param customEventName 事件名称
     * @param preEventData    事件属性
     * @param otherData       其他属性
     */
    public CustomEventModel(String customEventName, JSONObject preEventData, JSONObject otherData) {
        this.customEventName = customEventName;
        // preEventData and otherData are kept as two separate objects, and neither is merged into
        // the other.
        this.preEventData = preEventData;
        setData(otherData);
    }

    @Nullable
    public String getEventCategory() {
        return eventCategory;
    }

    @Nullable
    public String getCustomEventName() {
        return customEventName;
    }

    @Nullable
    public JSONObject getPreEventData() {
        return preEventData;
    }

    public void setEventCategory(@Nullable String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public void setCustomEventName(@Nullable String customEventName) {
        this.customEventName = customEventName;
    }

    public void setPreEventData(@Nullable JSONObject preEventData) {
        this.preEventData = preEventData;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only the name and attributes; eventCategory and data are left out.
        return "SECustomEventModel{" +
                "customEventName='" + customEventName + '\'' +
                ", preEventData=" + preEventData +
                '}';
    }
}
