/*
 * Pairs an Android View with extras in the inherited data slot, set through the constructor or the
 * setter.
 */
package analytics.event;

import android.view.View;

import org.json.JSONObject;

/**
 * ViewEventModel
 * 控件浏览事件实体
 *
 */
public class ViewEventModel extends BaseEventModel {
    /**
     * Holds a strong reference to the View for as long as this model lives.
     */
    public View view;

    public ViewEventModel() {
    }

    /**
     * @param view 将要被监听的View
     * @param otherData 浏览控件事件的附加属性
     */
    public ViewEventModel(View view, JSONObject otherData) {
        this.view = view;
        setData(otherData);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
