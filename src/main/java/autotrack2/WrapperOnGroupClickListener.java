/*
 * Wraps an ExpandableListView group-click listener. Unlike the child-click wrapper, it tracks the
 * list itself rather than the clicked group view, and it returns the delegate's handled flag.
 */
package autotrack2;

import android.view.View;
import android.widget.ExpandableListView;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

public class WrapperOnGroupClickListener implements ExpandableListView.OnGroupClickListener {

    public static final String LOG_TAG = "WrapperOnGroupClickListener";

    public final ExpandableListView.OnGroupClickListener delegate;

    public boolean inGroupClick = false;

    public WrapperOnGroupClickListener(ExpandableListView.OnGroupClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // A call arriving while the delegate runs is dropped, reported as not handled, and clears
        // the flag.
        if (inGroupClick) {
            inGroupClick = false;
            return false;
        }
        inGroupClick = true;

        try {
            if (!ValueUtil.isNotNull(delegate)) {
                return false;
            }
            AutoTrackHelper.trackViewClick(parent);
            return delegate.onGroupClick(parent, v, groupPosition, id);
        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "onGroupClick err", e);
        } finally {
            inGroupClick = false;
        }
        // Exceptions from tracking or the delegate end here: they are logged and the click is
        // reported as not handled.
        return false;
    }
}
