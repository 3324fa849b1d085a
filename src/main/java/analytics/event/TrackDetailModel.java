/*
 * Extends TrackEventModel with a secondary event name and its own JSONObject of properties. Unlike
 * the other track models here, it sets no eventType on construction, so the caller has to set it.
 */
package analytics.event;

import org.json.JSONObject;

/**
 * TrackDetailModel
 * 二级事件实体父类
 *
 */
public class TrackDetailModel extends TrackEventModel {
    /**
     * 二级事件名
     */
    public String detailName;

    /**
     * 二级事件属性
     */
    public JSONObject detailProperties;


    public String getDetailName() {
        return detailName;
    }

    public JSONObject getDetailProperties() {
        return detailProperties;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public void setDetailProperties(JSONObject detailProperties) {
        this.detailProperties = detailProperties;
    }
}
