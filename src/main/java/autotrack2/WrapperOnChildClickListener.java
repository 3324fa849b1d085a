/*
 * Wraps an ExpandableListView child-click listener so each child click is tracked against the
 * clicked child view before the original listener decides whether it handled the click.
 */
package autotrack2;

import android.view.View;
import android.widget.ExpandableListView;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

public class WrapperOnChildClickListener implements ExpandableListView.OnChildClickListener {

    public static final String LOG_TAG = "WrapperOnChildClickListener";

    public final ExpandableListView.OnChildClickListener delegate;

    public boolean inChildClick = false;

    public WrapperOnChildClickListener(ExpandableListView.OnChildClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A nested call made while the delegate runs is dropped, reported as not handled, and
        // clears the flag.
        if (inChildClick) {
            inChildClick = false;
            return false;
        }
        inChildClick = true;

        try {
            if (!ValueUtil.isNotNull(delegate)) {
                return false;
            }
            AutoTrackHelper.trackViewClick(v);
            return delegate.onChildClick(parent, v, groupPosition, childPosition, id);
        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "onChildClick err", e);
        } finally {
            inChildClick = false;
        }
        // Reached only when tracking or the delegate threw; the exception is logged and the click
        // is reported as not handled.
        return false;
    }
}
