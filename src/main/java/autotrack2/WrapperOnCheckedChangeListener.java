/*
 * Wraps a CompoundButton checked-change listener so each check change is reported through
 * AutoTrackHelper.trackViewClick before the original listener runs.
 */
package autotrack2;

import android.widget.CompoundButton;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

public class WrapperOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public static final String LOG_TAG = "WrapperOnCheckedChangeListener";

    public final CompoundButton.OnCheckedChangeListener delegate;

    /**
     * Set on entry and cleared in finally. A nested call that finds it set returns without
     * tracking or forwarding and clears it, for example when the delegate calls setChecked on the
     * same button.
     */
    public boolean inChecked = false;

    public WrapperOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (inChecked) {
            inChecked = false;
            return;
        }
        inChecked = true;

        try {
            if (ValueUtil.isNotNull(delegate)) {
                AutoTrackHelper.trackViewClick(buttonView);
                delegate.onCheckedChanged(buttonView, isChecked);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "onCheckedChanged err", e);
        } finally {
            inChecked = false;
        }
    }
}
