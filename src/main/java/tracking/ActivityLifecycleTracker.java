/*
 * Counts started activities to find when the app goes to the foreground and to the background, and
 * manages a layout listener and a view-screen report per activity. onActivityStarted raises the
 * count, firing onAppForeground on the step from 0 to 1, and stores a listener when the click
 * switch allows. onActivityResumed attaches that listener and queues trackActivity on the
 * single-thread executor. onActivityStopped lowers the count, firing onAppBackground on the step
 * from 1 to 0, and detaches the listener. The counter, flags and map are plain fields changed only
 * from these callbacks, which Android delivers on the main thread; only trackActivity runs
 * elsewhere.
 */
package tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;
import analytics.event.ViewScreenEventModel;
import appexit.AppExitMonitor;
import autotrack.AutoTrackManager;
import autotrack.TrackPage;
import autotrack2.AutoTrackHelper;

/**
 * Lifecycle callbacks that post a view-screen event on every resume and, when the click switch
 * is on, walk the view tree of the started activity on each global
 * layout, wrapping its listeners. They also tell when the app comes to the foreground (first
 * activity started) or goes to background (last one stopped).
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "AutoTrackManager";
    /**
     * Holds the listener of each started activity that passed the checks in onActivityStarted,
     * until that activity stops, so one activity's stop never detaches another's listener.
     */
    public final Map<Activity, ActivityLayoutListener> activityWatchers = new HashMap<>();
    /**
     * Runs the tracking of each resume off the calling thread, one resume after another.
     */
    private final ExecutorService trackExecutor = Executors.newSingleThreadExecutor();
    /**
     * Activities started and not yet stopped; the app is in the foreground while it is above 0.
     */
    public int startedActivities = 0;
    /**
     * Stays false until the first background, so the first foreground refreshes no session. It is
     * never reset, so every later foreground does refresh one.
     */
    public boolean wentToBackground = false;
    /**
     * Set from elapsedRealtime, which wall-clock changes do not affect; onAppBackground subtracts
     * it to get the foreground time in milliseconds.
     */
    public long foregroundSince;

    /**
     * Runs on the executor thread, not the main thread, so the checks and the event building in
     * trackActivity happen off the main thread.
     */
    private void trackActivityAsync(Activity activity) {
        trackActivity(activity);
    }

    /**
     * Posts a view-screen event unless the activity is null, auto tracking or the view-screen
     * switch is off, the activity is ignored in config, or its class
     * carries TrackPage.
     */
    public final void trackActivity(Activity activity) {
        if (ValueUtil.isNull(activity)) {
            return;
        }
        if (!AutoTrackManager.getInstance().isAutoTrackEnabled()) {
            return;
        }
        if (!AutoTrackManager.getInstance().isPageViewEnabled()) {
            return;
        }
        if (AutoTrackManager.getInstance().isActivityIgnored(activity)) {
            return;
        }
        // Activities carrying the annotation are not reported
        if (!ValueUtil.isNull(activity.getClass().getAnnotation(TrackPage.class))) {
            return;
        }
        ViewScreenEventModel eventModel = new ViewScreenEventModel();
        eventModel.setActivity(activity);
        SolarEngineEvent solarEngineEvent = EventFactory.createSolarEngineEventViewScreen(eventModel, true);
        // The event goes through postTask like the other events, so this method only builds the
        // event and queues it.
        SolarEngine.getInstance().postTask(solarEngineEvent);
    }

    /**
     * After a stay in background a new session starts and timers and ad durations resume; each
     * coming to the foreground posts the app start event.
     */
    public void onAppForeground() {
        // Skipped on the first foreground of the process, because wentToBackground is still false
        // then.
        if (wentToBackground) {
            SolarEngine.getInstance().refreshSessionId();
            SolarEngine.getInstance().resumeAllTimers();
            AdDurationManager.getInstance().onAppForeground();
        }
        foregroundSince = SystemClock.elapsedRealtime();
        // The start event is posted on every foreground, including the first one.
        SolarEngine.getInstance().postTask(EventFactory.createAppStartEvent());
    }

    /**
     * Hands the app end event, with the time spent in the foreground, to the exit monitor once the
     * SDK is ready, pauses timers and ad durations, and writes the exit time.
     */
    public void onAppBackground() {
        // Set first, so the next foreground knows to start a new session.
        wentToBackground = true;
        SolarEngineEvent endEvent = EventFactory.createAppEndEvent();
        // With no end event, nothing is handed to the exit monitor, but timers and ad durations
        // are still paused below.
        if (endEvent != null) {
            // For example, a foreground starting at 10000 ms and a background at 70000 ms give a
            // _duration of 60000.
            endEvent.putEventProperty("_duration", SystemClock.elapsedRealtime() - foregroundSince);
            // The fully qualified sdk.engine.SolarEngine is a different class from the tracking
            // SolarEngine used elsewhere in this file. The end event is held until that SDK is
            // ready.
            sdk.engine.SolarEngine.getInstance().runWhenSdkReady(() -> AppExitMonitor.onAppExit(endEvent));
        }
        SolarEngine.getInstance().pauseAllTimers();
        AdDurationManager.getInstance().onAppBackground();
        AppExitMonitor.recordExitTime();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        SdkLogger.debug(TAG, "onActivityStarted: name = " + activity.getClass().getSimpleName());
        // Post-increment compares the old count with 0, so only the first started activity fires
        // the foreground. Starting A goes 0 to 1 and fires; starting B goes 1 to 2 and does not.
        // The counting runs before the switch checks, so every activity is counted.
        if (startedActivities++ == 0) {
            onAppForeground();
        }
        if (!AutoTrackManager.getInstance().isAutoTrackEnabled()) {
            return;
        }
        if (!AutoTrackManager.getInstance().isClickEnabled()) {
            return;
        }
        if (!ValueUtil.isNull(activity.getClass().getAnnotation(TrackPage.class))) {
            return;
        }
        // The listener captures the root view now; attach in onActivityResumed looks it up again
        // before registering.
        activityWatchers.put(activity, new ActivityLayoutListener(activity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SdkLogger.debug(TAG, "onActivityResumed: name = " + activity.getClass().getSimpleName());
        // Null when the checks in onActivityStarted skipped this activity, and then nothing is
        // attached.
        ActivityLayoutListener activityWatcher = activityWatchers.get(activity);
        if (activityWatcher != null) {
            activityWatcher.attach();
        }
        // The single thread runs the queued reports in resume order.
        trackExecutor.execute(() -> trackActivityAsync(activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        SdkLogger.debug(TAG, "onActivityStopped: name = " + activity.getClass().getSimpleName());
        // The guard keeps the count from going below zero when a stop arrives without a counted
        // start. A count of 1 drops to 0 here and fires the background.
        if (startedActivities > 0 && --startedActivities == 0) {
            onAppBackground();
        }
        // Removing the layout listener stops traversals while the activity is stopped.
        ActivityLayoutListener activityWatcher = activityWatchers.remove(activity);
        if (ValueUtil.isNotNull(activityWatcher)) {
            activityWatcher.detach();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SdkLogger.debug(TAG, "onActivityDestroyed: name = " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        SdkLogger.debug(TAG, "onActivityPostStarted: name = " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        SdkLogger.debug(TAG, "onActivityPostResumed: name = " + activity.getClass().getSimpleName());
    }

    /**
     * Registered on the root view's tree observer, so every global layout pass traverses the whole
     * view tree.
     */
    public static class ActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final Activity activity;
        public ViewGroup rootView;

        /**
         * Private, so only the outer tracker creates listeners, one per started activity.
         */
        private ActivityLayoutListener(Activity activity) {
            this.activity = activity;
            if (ValueUtil.isNotNull(activity)) {
                rootView = AutoTrackHelper.getRootView(activity, true);
            }
        }

        public void attach() {
            // A resume without a stop finds the listener still registered, so it is taken off
            // first and never registered twice.
            detach();
            // The root view is looked up again on each attach, so detach removes the listener from
            // the same view that the latest attach registered on.
            if (ValueUtil.isNotNull(activity)) {
                rootView = AutoTrackHelper.getRootView(activity, true);
            }
            if (ValueUtil.isNotNull(rootView)) {
                ViewTreeObserver observer = rootView.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(this);
            }
        }

        /**
         * Removes the listener from whatever rootView currently holds, which after an attach is
         * the view it was registered on.
         */
        public void detach() {
            if (ValueUtil.isNotNull(rootView)) {
                ViewTreeObserver observer = rootView.getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(this);
            }
        }

        @Override
        public void onGlobalLayout() {
            // Traversal needs both the activity and its root view.
            if (!ValueUtil.isNotNull(rootView) || !ValueUtil.isNotNull(activity)) {
                return;
            }
            // Runs on every layout pass while the listener is attached, so the whole tree is
            // walked each time the layout changes.
            AutoTrackHelper.traverseView(activity, rootView);
        }
    }
}
