/*
 * Wraps a View.OnClickListener so each click is reported through AutoTrackHelper.trackViewClick
 * and then passed to the app's listener. Exceptions from either step are logged instead of
 * reaching the caller.
 */
package autotrack2;

import android.view.View;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

public class WrapperOnClickListener implements View.OnClickListener {

    public static final String LOG_TAG = "WrapperOnClickListener";

    public final View.OnClickListener delegate;

    public boolean inClick = false;

    public WrapperOnClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        // Guards against a click fired on the same wrapper while its delegate is still running,
        // for example performClick inside the app's listener. That inner click is neither tracked
        // nor forwarded.
        if (inClick) {
            inClick = false;
            return;
        }
        inClick = true;
        try {
            if (ValueUtil.isNotNull(delegate)) {
                AutoTrackHelper.trackViewClick(v);
                delegate.onClick(v);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "onClick err", e);
        } finally {
            inClick = false;
        }
    }
}
