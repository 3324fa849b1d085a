/*
 * Pairs an Activity with extras in the inherited data slot for a screen view event.
 */
package analytics.event;

import android.app.Activity;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * ViewScreenEventModel
 * 页面浏览事件实体
 *
 */
public class ViewScreenEventModel extends BaseEventModel {
    /**
     * Keeps a strong reference to the Activity while this model is alive.
     */
    public Activity activity;

    public ViewScreenEventModel() {
    }

    /**
     * @param activity 当前页面Activity
     * @param otherData 附加属性
     */
    public ViewScreenEventModel(Activity activity, JSONObject otherData) {
        this.activity = activity;
        setData(otherData);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the Activity's own toString() and leaves out the extras.
        return "SEViewScreenModel{" +
                "activity=" + activity +
                '}';
    }
}
