/*
 * Wraps a SeekBar change listener. Only onStopTrackingTouch reports an event, while progress
 * changes and touch starts pass straight through. Each of the three callbacks keeps its own flag,
 * so a call repeated from inside the delegate is dropped without blocking the other callbacks.
 */
package autotrack2;

import android.widget.SeekBar;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

public class WrapperOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    public static final String LOG_TAG = "WrapperOnSeekBarChangeListener";

    public final SeekBar.OnSeekBarChangeListener delegate;

    public boolean inStopTracking = false;
    public boolean inStartTracking = false;
    public boolean inProgressChanged = false;

    public WrapperOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Not tracked: it fires on every progress change, including programmatic ones where fromUser
     * is false. Unlike onStopTrackingTouch, delegate exceptions are not caught here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (inProgressChanged) {
            inProgressChanged = false;
            return;
        }
        inProgressChanged = true;
        if (ValueUtil.isNotNull(delegate)) {
            delegate.onProgressChanged(seekBar, progress, fromUser);
        }
        inProgressChanged = false;
    }

    /**
     * Forwarded without tracking and without a catch, guarded by its own flag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (inStartTracking) {
            inStartTracking = false;
            return;
        }
        inStartTracking = true;
        if (ValueUtil.isNotNull(delegate)) {
            delegate.onStartTrackingTouch(seekBar);
        }
        inStartTracking = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (inStopTracking) {
            inStopTracking = false;
            return;
        }
        // The end of a drag is the one tracked point, so a single slider adjustment yields one
        // event however many progress steps it passed through.
        inStopTracking = true;
        try {
            if (ValueUtil.isNotNull(delegate)) {
                AutoTrackHelper.trackViewClick(seekBar);
                delegate.onStopTrackingTouch(seekBar);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "onStopTrackingTouch err", e);
        } finally {
            inStopTracking = false;
        }
    }
}
