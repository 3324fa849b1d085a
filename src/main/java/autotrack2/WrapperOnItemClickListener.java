/*
 * Wraps an AdapterView item-click listener, used for both ListView and GridView. The clicked item
 * view is reported before the app's listener receives the position and id.
 */
package autotrack2;

import android.view.View;
import android.widget.AdapterView;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

public class WrapperOnItemClickListener implements AdapterView.OnItemClickListener {

    public final AdapterView.OnItemClickListener delegate;

    public boolean inItemClick = false;

    public static final String LOG_TAG = "WrapperAdapterViewOnItemClick";

    public WrapperOnItemClickListener(AdapterView.OnItemClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops an item click delivered while the delegate is still handling one, such as
        // performItemClick called inside it. The flag is reset in finally even when the delegate
        // throws, and the exception is logged.
        if (inItemClick) {
            inItemClick = false;
            return;
        }
        inItemClick = true;

        try {
            if (ValueUtil.isNotNull(delegate)) {
                AutoTrackHelper.trackViewClick(view);
                delegate.onItemClick(parent, view, position, id);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "onItemClick err", e);
        } finally {
            inItemClick = false;
        }
    }
}
