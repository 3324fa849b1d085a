/*
 * Wraps a RatingBar change listener. Each rating change, whether or not fromUser is set, is
 * reported as a click on the bar and then forwarded with the same arguments.
 */
package autotrack2;

import android.widget.RatingBar;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

public class WrapperOnRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

    public static final String LOG_TAG = "WrapperOnRatingBarChangeListener";

    public final RatingBar.OnRatingBarChangeListener delegate;

    public boolean inRatingChanged = false;

    public WrapperOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Swallows a rating change raised while the delegate runs, for example by setRating inside
        // it, so that change is not tracked a second time.
        if (inRatingChanged) {
            inRatingChanged = false;
            return;
        }
        inRatingChanged = true;
        try {
            if (ValueUtil.isNotNull(delegate)) {
                AutoTrackHelper.trackViewClick(ratingBar);
                delegate.onRatingChanged(ratingBar, rating, fromUser);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "onRatingChanged err", e);
        } finally {
            inRatingChanged = false;
        }
    }
}
