package autotrack;

import android.app.Activity;
import android.view.View;

import com.reyun.solar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

/**
 * Process-wide holder of auto-track switches and ignore rules, reached through getInstance. Its
 * fields are public and are read and written without locking.
 */
public final class AutoTrackManager
{

    public static final String TAG = "AutoTrackManager";

    public volatile PageInfo pageInfo;

    /**
     * autoTrackEnabled only feeds isAutoTrackEnabled; the per-feature flags can be changed on
     * their own.
     */
    public boolean autoTrackEnabled = false;
    public boolean clickEnabled = false;
    public boolean pageViewEnabled = false;

    /**
     * Holds Class.hashCode values, not classes, and stays null until the first activity is
     * ignored.
     */
    public List<Integer> ignoredActivityHashes;
    public List<Class<?>> ignoredViewClasses = new ArrayList<Class<?>>();

    private AutoTrackManager() {}

    /**
     * Get the single object
     *
     * @return the object of AutoTrackManager
     */
    public static AutoTrackManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Disable all the auto track features defined in {@link AutoTrackEventType}
     */
    public void disableAutoTrack() {
        autoTrackEnabled = false;
        clickEnabled = false;
        pageViewEnabled = false;
    }

    /**
     * Disable auto track feature defined in {@link AutoTrackEventType#AutoTrackAppViewScreen}
     */
    public void disablePageViewTracking() {
        pageViewEnabled = false;
    }

    /**
     * Disable auto track feature defined in {@link AutoTrackEventType#AutotrackAppClick}
     */
    public void disableClickTracking() {
        clickEnabled = false;
    }

    /**
     * Enable all the auto track features defined in {@link AutoTrackEventType}
     */
    public void enableAutoTrack() {
        autoTrackEnabled = true;
        clickEnabled = true;
        pageViewEnabled = true;
    }

    /**
     * Enable auto track feature defined in {@link AutoTrackEventType#AutoTrackAppViewScreen}
     */
    public void enablePageViewTracking() {
        pageViewEnabled = true;
    }

    /**
     * Enable auto track feature defined in {@link AutoTrackEventType#AutotrackAppClick}
     */
    public void enableClickTracking() {
        clickEnabled = true;
    }

    /**
     * Never returns null; the first call creates an empty PageInfo.
     */
    public PageInfo getPageInfo() {
        if (pageInfo == null) {
            pageInfo = new PageInfo();
        }
        return pageInfo;
    }

    /**
     * Ignore the specified activities.
     *
     * @param activityList a list of activities that need to be ignored.
     */
    public void ignoreActivities(List<Class<?>> activityList) {
        // Null or empty input does nothing and leaves the hash list uninitialized.
        if (ValueUtil.isNull(activityList) || activityList.isEmpty()) {
            return;
        }

        if (ValueUtil.isNull(ignoredActivityHashes)) {
            ignoredActivityHashes = new ArrayList<>();
        }

        for (Class<?> activity : activityList) {
            // Null entries are skipped. The contains check keeps each hash at most once, so a
            // single unignore fully restores the activity.
            if (ValueUtil.isNotNull(activity) && !ignoredActivityHashes.contains(activity.hashCode())) {
                ignoredActivityHashes.add(activity.hashCode());
            }
        }
    }

    /**
     * Ignore the specified activity.
     *
     * @param activity the activity that needs to be ignored.
     */
    public void ignoreActivity(Class<?> activity) {
        if (ValueUtil.isNull(activity)) {
            return;
        }

        if (ValueUtil.isNull(ignoredActivityHashes)) {
            ignoredActivityHashes = new ArrayList<>();
        }

        if (!ignoredActivityHashes.contains(activity.hashCode())) {
            ignoredActivityHashes.add(activity.hashCode());
        }
    }

    /**
     * Ignore specified {@link View}.
     *
     * @param view the view that needs to be ignored
     */
    public void ignoreView(View view) {
        if (ValueUtil.isNotNull(view)) {
            // The marker lives on this view instance only; other views of the same class are
            // unaffected.
            view.setTag(
                R.id.solar_engine_tag_ignore_view,
                "ignored"
            );
        }
    }


    /**
     * Ignore a group of type of views.
     *
     * @param viewClass the view class that needs to be ignored
     */
    public void ignoreViewClass(Class<?> viewClass) {
        if (ValueUtil.isNull(viewClass)) {
            return;
        }

        if (ValueUtil.isNull(ignoredViewClasses)) {
            ignoredViewClasses = new ArrayList<>();
        }

        if (!ignoredViewClasses.contains(viewClass)) {
            ignoredViewClasses.add(viewClass);
        }
    }

    /**
     * Check whether the specified {@link Activity} is ignored by current application.
     *
     * @see AutoTrackManager#ignoreActivities(List) or
     * AutoTrackManager#ignoreActivity(Class) for more details.
     *
     * @param activity the activity to check
     *
     * @return true if the activity is ignored by current application.
     */
    public boolean isActivityIgnored(Activity activity) {
        try {
            // A null activity counts as ignored, so no event is produced for it.
            if (ValueUtil.isNull(activity)) {
                return true;
            }

            if (ValueUtil.isNull(ignoredActivityHashes) || ignoredActivityHashes.isEmpty()) {
                return false;
            }

            // Only the exact runtime class matches; subclasses of an ignored activity are still
            // tracked.
            int activityHash = activity.getClass().hashCode();

            return ignoredActivityHashes.contains(activityHash);
        } catch (Exception e) {
            // Any failure counts as ignored, so a failing check never lets an event through.
            return true;
        }
    }

    /**
     * Check whether the {@link AutoTrackEventType#AutotrackAppClick} feature is enabled.
     *
     * @return if enabled, return true
     */
    public boolean isClickEnabled() {
        return clickEnabled;
    }

    /**
     * Check whether the {@link AutoTrackEventType#AutoTrackAppViewScreen} feature is enabled.
     *
     * @return if enabled, return true
     */
    public boolean isPageViewEnabled() {
        return pageViewEnabled;
    }

    public boolean isAutoTrackEnabled() {
        // True when the master flag or either feature flag is set; for example,
        // enablePageViewTracking alone makes this true.
        return autoTrackEnabled ? true : (pageViewEnabled || clickEnabled);
    }

    /**
     * Check whether the specified {@link View} is ignored by current application.
     *
     * @see AutoTrackManager#ignoreViewClass(Class) or
     * AutoTrackManager#ignoreView(View) for more details.
     *
     * @param view the view to check
     *
     * @return true if the view is ignored by current application.
     */
    public boolean isViewIgnored(View view) {
        try {
            if (ValueUtil.isNull(view)) {
                return true;
            }

            // Class rules are checked before the per-view tag, so unignoreView cannot restore a
            // view whose class is ignored.
            if (ValueUtil.isNotNull(ignoredViewClasses) && !ignoredViewClasses.isEmpty()) {
                for (Class<?> viewClass : ignoredViewClasses) {
                    // isAssignableFrom extends a rule to subclasses: ignoring TextView also
                    // ignores Button.
                    if (ValueUtil.isNotNull(viewClass) && viewClass.isAssignableFrom(view.getClass())) {
                        return true;
                    }
                }
            }

            // A non-String tag under this key throws here; the catch below then reports the view
            // as ignored.
            String tag = (String) view.getTag(R.id.solar_engine_tag_ignore_view);

            if (ValueUtil.isEmpty(tag)) {
                return false;
            }

            // Only the exact "ignored" marker counts. "normal" from unignoreView, or any other
            // text, means tracked.
            return tag.equals("ignored");
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Check whether a {@link Class} of view is ignored by current application.
     *
     * @see AutoTrackManager#ignoreViewClass(Class) for more details.
     *
     * @param viewClass the view class to check
     *
     * @return true if the view class is ignored by current application.
     */
    public boolean isViewClassIgnored(Class<?> viewClass) {
        try {
            // A null class counts as ignored, as in isViewIgnored.
            if (ValueUtil.isNull(viewClass)) {
                return true;
            }

            // Uses the same class rules as isViewIgnored but never looks at per-view tags.
            if (ValueUtil.isNotNull(ignoredViewClasses) && !ignoredViewClasses.isEmpty()) {
                for (Class<?> vc : ignoredViewClasses) {
                    if (ValueUtil.isNotNull(vc) && vc.isAssignableFrom(viewClass)) {
                        return true;
                    }
                }
            }

            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Restore ignored activities to tracked.
     *
     * @see AutoTrackManager#ignoreActivities
     *
     * @param activityList the list of activity.
     */
    public void unignoreActivities(List<Class<?>> activityList) {
        try {
            if (ValueUtil.isNull(activityList) || activityList.isEmpty()) {
                return;
            }

            // Nothing to remove when no activity has ever been ignored.
            if (ValueUtil.isNull(ignoredActivityHashes) || ignoredActivityHashes.isEmpty()) {
                return;
            }

            for (Class<?> activity : activityList) {
                if (ValueUtil.isNull(activity)) {
                    continue;
                }

                int activityHash = activity.hashCode();
                if (ignoredActivityHashes.contains(activityHash)) {
                    // Integer.valueOf selects remove(Object); passing the int would remove by
                    // index instead.
                    ignoredActivityHashes.remove(Integer.valueOf(activityHash));
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("AutoTrackManager","restoreAutoTrackActivities err",e);
        }
    }

    /**
     * Restore an ignored activity to tracked.
     *
     * @see AutoTrackManager#ignoreActivity
     *
     * @param activity the activity class
     */
    public void unignoreActivity(Class<?> activity) {
        try {
            if (ValueUtil.isNull(activity)) {
                return;
            }

            if (ValueUtil.isNull(ignoredActivityHashes) || ignoredActivityHashes.isEmpty()) {
                return;
            }

            int activityHash = activity.hashCode();
            if (ignoredActivityHashes.contains(activityHash)) {
                // Boxed so the value is removed, not the element at that index.
                ignoredActivityHashes.remove(Integer.valueOf(activityHash));
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("AutoTrackManager","restoreAutoTrackActivity err",e);
        }
    }

    /**
     * Restore an ignored view to tracked.
     *
     * @see AutoTrackManager#ignoreView
     *
     * @param view the view
     */
    public void unignoreView(View view) {
        if (ValueUtil.isNotNull(view)) {
            // Overwrites the marker instead of clearing it; isViewIgnored treats any value other
            // than "ignored" as tracked.
            view.setTag(
                R.id.solar_engine_tag_ignore_view,
                "normal"
            );
        }
    }

    /**
     * Restore ignored view class to tracked.
     *
     * @see AutoTrackManager#ignoreViewClass
     *
     * @param viewClass the class of view
     */
    public void unignoreViewClass(Class<?> viewClass) {
        if (ValueUtil.isNull(viewClass)) {
            return;
        }

        if (ValueUtil.isNull(ignoredViewClasses) || ignoredViewClasses.isEmpty()) {
            return;
        }

        // Removes one occurrence. ignoreViewClass never adds duplicates, so this clears the rule
        // completely.
        ignoredViewClasses.remove(viewClass);
    }

    /**
     * @param enable if true, enable click auto track
     */
    public void setClickEnabled(boolean enable) {
        this.clickEnabled = enable;
    }

    /**
     * @param enable if true, enable app view screen auto track
     */
    public void setPageViewEnabled(boolean enable) {
        this.pageViewEnabled = enable;
    }

    /**
     * Attach a custom id to the view.
     */
    public void setViewId(View view,String viewId){
        // Null views and empty ids are not written, so an id already on a view cannot be cleared
        // here.
        if (ValueUtil.isNotNull(view) && ValueUtil.isNotEmpty(viewId)) {
            view.setTag(
                    R.id.solar_engine_tag_view_id,
                    viewId
            );
        }
    }

    /**
     * Attach custom properties to the view.
     */
    public void setViewProperties(View view, JSONObject properties){
        if (ValueUtil.isNotNull(view) && ValueUtil.isNotNull(properties)) {
            view.setTag(
                    R.id.solar_engine_tag_view_properties,
                    properties
            );
        }
    }

    /**
     * INSTANCE is built when this holder class is first initialized, which the JVM does once.
     */
    public static final class InstanceHolder {

        public static final AutoTrackManager INSTANCE = new AutoTrackManager();

        private InstanceHolder() {}

        public static AutoTrackManager getInstance() {
            return INSTANCE;
        }
    }
}
