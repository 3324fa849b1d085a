/*
 * Base for the event models: it holds one extras JSONObject that subclasses fill through setData.
 */
package analytics.event;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * BaseEventModel
 * 自定义事件实体父类
 *
 */
public class BaseEventModel {

    public JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @NonNull
    @Override
    public String toString() {
        // A null data prints as an empty string rather than "null".
        return data != null ? data.toString() ://保持预置事件属性，不进行修改，直接转换
                "";
    }
}
