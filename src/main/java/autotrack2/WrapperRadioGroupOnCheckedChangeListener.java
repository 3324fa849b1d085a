/*
 * Wraps a RadioGroup checked-change listener so each change of checked button is reported as a
 * click on the whole group, not the button, and then forwarded with the new checkedId.
 */
package autotrack2;

import android.widget.RadioGroup;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

/**
 * RadioGroup.OnCheckedChangeListener代理类
 */
public class WrapperRadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    public static final String LOG_TAG = "WrapperRadioGroupOnCheckedChangeListener";

    public final RadioGroup.OnCheckedChangeListener delegate;

    public boolean inCheckedChanged = false;

    public WrapperRadioGroupOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A change made from inside the delegate, such as check() on the same group, arrives while
        // the flag is set. It is neither tracked nor forwarded, and the flag is cleared.
        if (inCheckedChanged) {
            inCheckedChanged = false;
            return;
        }
        inCheckedChanged = true;

        try {
            if (ValueUtil.isNotNull(delegate)) {
                AutoTrackHelper.trackViewClick(group);
                delegate.onCheckedChanged(group, checkedId);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "onCheckedChanged err", e);
        } finally {
            inCheckedChanged = false;
        }
    }
}
