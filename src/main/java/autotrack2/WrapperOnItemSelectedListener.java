/*
 * Wraps a Spinner's selection listener. Each selection is reported as a click on the selected item
 * view and then forwarded, while onNothingSelected is forwarded without tracking. Each callback
 * has its own re-entrancy flag, so a nested call of one does not block the other.
 */
package autotrack2;

import android.view.View;
import android.widget.AdapterView;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

public class WrapperOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final AdapterView.OnItemSelectedListener delegate;

    public boolean inItemSelected = false;
    public boolean inNothingSelected = false;

    public static final String LOG_TAG = "WrapperAdapterViewOnItemSelectedListener";

    public WrapperOnItemSelectedListener(AdapterView.OnItemSelectedListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A selection delivered while the delegate is still running is neither tracked nor
        // forwarded, and it clears the flag.
        if (inItemSelected) {
            inItemSelected = false;
            return;
        }
        inItemSelected = true;

        try {
            if (ValueUtil.isNotNull(delegate)) {
                AutoTrackHelper.trackViewClick(view);
                delegate.onItemSelected(parent, view, position, id);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "onItemSelected err", e);
        } finally {
            inItemSelected = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // There is no try block here, so an exception from the delegate reaches the caller instead
        // of being logged.
        if (inNothingSelected) {
            inNothingSelected = false;
            return;
        }
        inNothingSelected = true;

        if (ValueUtil.isNotNull(delegate)) {
            delegate.onNothingSelected(parent);
        }
        inNothingSelected = false;
    }
}
