/*
 * Carries one user-attribute record as eleven nullable strings on top of the TrackEventModel
 * fields: type, unit, scope, source, label, detail, name, group, category, extra and value. The
 * constructor fixes the event type to the app-attribute type, and everything else is filled
 * through plain setters after construction. Values are stored as given: numeric values travel as
 * strings, and nothing parses, trims or validates them.
 */
package analytics.event;

import androidx.annotation.Nullable;

import analytics.TrackEventType;

/**
 * AppAttrEventModel
 * 设置用户属性事件实体
 *
 */
public class AppAttrEventModel extends TrackEventModel {

    /**
     * 用户属性类型
     */
    @Nullable
    public String attributeType;

    /**
     * 用户属性单位
     */
    @Nullable
    public String attributeUnit;

    /**
     * 用户属性范围
     */
    @Nullable
    public String attributeScope;

    /**
     * 用户属性来源
     */
    @Nullable
    public String attributeSource;

    /**
     * 用户属性标签
     */
    @Nullable
    public String attributeLabel;

    /**
     * 用户属性细节
     */
    @Nullable
    public String attributeDetail;

    /**
     * 用户属性名称
     */
    @Nullable
    public String attributeName;

    /**
     * 用户属性组
     */
    @Nullable
    public String attributeGroup;

    /**
     * 用户属性分类
     */
    @Nullable
    public String attributeCategory;

    /**
     * 用户属性其他
     */
    @Nullable
    public String attributeExtra;

    /**
     * 用户属性值
     */
    @Nullable
    public String attributeValue;

    /**
     * Sets eventType from TrackEventType at construction, so every instance starts typed as an
     * attribute event; eventName and extraProperties stay null until set.
     */
    public AppAttrEventModel() {
        //事件类型-用户属性事件
        super.setEventType(TrackEventType.TRACK_EVENT_TYPE_APP_ATTR.getEventName());
    }


    /**
     * attributeExtra holds leftover detail as a single string and is not merged with the parent's
     * extraProperties JSONObject.
     */
    public void setAttributeExtra(@Nullable String attributeExtra) {
        this.attributeExtra = attributeExtra;
    }

    /**
     * attributeValue is a String even for numbers, so a value such as 42 must be passed as "42",
     * and any parsing is left to whoever reads this model.
     */
    public void setAttributeValue(@Nullable String attributeValue) {
        this.attributeValue = attributeValue;
    }

    @Nullable
    public String getAttributeType() {
        return attributeType;
    }

    @Nullable
    public String getAttributeUnit() {
        return attributeUnit;
    }

    @Nullable
    public String getAttributeScope() {
        return attributeScope;
    }

    @Nullable
    public String getAttributeSource() {
        return attributeSource;
    }

    @Nullable
    public String getAttributeLabel() {
        return attributeLabel;
    }

    @Nullable
    public String getAttributeDetail() {
        return attributeDetail;
    }

    @Nullable
    public String getAttributeName() {
        return attributeName;
    }

    @Nullable
    public String getAttributeGroup() {
        return attributeGroup;
    }

    @Nullable
    public String getAttributeCategory() {
        return attributeCategory;
    }

    @Nullable
    public String getAttributeExtra() {
        return attributeExtra;
    }

    @Nullable
    public String getAttributeValue() {
        return attributeValue;
    }

    /**
     * Each setter just replaces its field, and passing null clears it.
     */
    public void setAttributeType(@Nullable String attributeType) {
        this.attributeType = attributeType;
    }

    public void setAttributeUnit(@Nullable String attributeUnit) {
        this.attributeUnit = attributeUnit;
    }

    public void setAttributeScope(@Nullable String attributeScope) {
        this.attributeScope = attributeScope;
    }

    public void setAttributeSource(@Nullable String attributeSource) {
        this.attributeSource = attributeSource;
    }

    public void setAttributeLabel(@Nullable String attributeLabel) {
        this.attributeLabel = attributeLabel;
    }

    public void setAttributeDetail(@Nullable String attributeDetail) {
        this.attributeDetail = attributeDetail;
    }

    public void setAttributeName(@Nullable String attributeName) {
        this.attributeName = attributeName;
    }

    public void setAttributeGroup(@Nullable String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public void setAttributeCategory(@Nullable String attributeCategory) {
        this.attributeCategory = attributeCategory;
    }
}
