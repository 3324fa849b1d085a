/*
 * Runs the one-time install bookkeeping on SDK start and starts the deferred-deeplink request.
 * init uses the install_send and install_track preferences and the event database to decide
 * whether an _appInstall event must be queued. It marks the install-related dependencies ready
 * unless a new install event was just queued, then requests IPv6 and calls handleDelayDeeplink.
 * That path waits for the IPv6 result and the user_agent dependency before asking
 * DeferredDeeplinkManager. DeferredDeeplinkListener forwards the outcome to the SDK callbacks and
 * records it so later starts do not repeat the request.
 */
package tracking;

import java.util.List;

import sdk.engine.ReportCallback;
import sdk.engine.RetryCallback;

import net.dalvenia.Ipv6Manager;

import analytics.config.DatabaseRestorer;
import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;
import analytics.config.ValueUtil;

import app.database.TrackManager;

import org.json.JSONObject;

public class InstallManager {
    public static final String TAG = "InstallManager";
    public static volatile InstallManager instance;
    public volatile boolean deeplinkRequested = false;
    public volatile boolean initialized = false;

    public static boolean isDeeplinkRequested(InstallManager installManager) {
        return installManager.deeplinkRequested;
    }

    /**
     * Returns the value it stores, so it can be used inside an expression.
     */
    public static boolean setDeeplinkRequested(InstallManager installManager, boolean requested) {
        installManager.deeplinkRequested = requested;
        return requested;
    }

    public static InstallManager getInstance() {
        if (instance == null) {
            synchronized (InstallManager.class) {
                if (instance == null) {
                    instance = new InstallManager();
                }
            }
        }
        return instance;
    }

    /**
     * The deeplink request waits for the "user_agent" dependency. If that dependency is absent or
     * ready, the request is sent now. Otherwise a listener under id "" sends it later, and only
     * the first such listener is kept. deeplinkRequested limits both paths to one request.
     */
    private void onIpv6Result(int i, String str) {
        SdkLogger.debug(TAG, "onGetIPV6Result code = " + i + " message = " + str);
        SolarEngine solarEngine = SolarEngine.getInstance();
        Dependency<?> dependency = solarEngine.getDependConfigManager().getDependency("user_agent");
        if (dependency == null || dependency.isReady()) {
            if (!this.deeplinkRequested) {
                this.deeplinkRequested = true;
                DeferredDeeplinkManager.getInstance().requestDeferredDeeplink(new DeferredDeeplinkListener());
                return;
            }
            return;
        }
        dependency.addListener("", new UserAgentReadyListener(this));
    }

    /**
     * A null list, which the query returns when it fails or finds no logger, counts as no pending
     * event and allows a new one. One pending event allows a new event only if DatabaseRestorer
     * reports it as a restored install; two or more always block creation.
     */
    public final boolean shouldCreateInstallEvent(List<SolarEngineEvent> list) {
        if (list != null && !list.isEmpty()) {
            if (list.size() == 1) {
                return DatabaseRestorer.isRestoredAppInstall(list.get(0));
            }
            SdkLogger.error(TAG, "Detected multiple pending _appInstall events, skip creating new install event");
            return false;
        }
        return true;
    }

    public final void handleDelayDeeplink(boolean z) {
        if (z) {
            return;
        }
        SolarEngine solarEngine = SolarEngine.getInstance();
        boolean isDelayDeepLinkEnabled = solarEngine.getInitParams().isEnableDeferredDeeplink();
        boolean z2 = SharedPreferenceManager.getInstance().getBoolean("delay_deep_link_send", false);
        boolean isFirstSdkStart = SolarEngine.getInstance().isFirstSdkStart();
        SdkLogger.debug(TAG, "isReportedInstall: " + z + ", isEnableDelayDeepLink: " + isDelayDeepLinkEnabled + ", isDelayDeeplinkSend: " + z2 + ", isFirstStart: " + isFirstSdkStart);
        if (isDelayDeepLinkEnabled) {
            if (!solarEngine.getInitParams().isEnableDeferredDeeplink()) {
                new DeferredDeeplinkListener().onFailure(0, 1007);
            } else if (!z2 && !z && isFirstSdkStart) {
                SdkLogger.debug(TAG, "add ipv6 listener and request delay deep link");
                // The request waits for the IPv6 result; onIpv6Result only logs its code and
                // message.
                Ipv6Manager.getInstance().getIpv6((i, str) -> onIpv6Result(i, str));
            }
        }
    }

    public final boolean isFirstDayExpired() {
        boolean z = SharedPreferenceManager.getInstance().getBoolean("is_frist_day", true);
        String string2 = SharedPreferenceManager.getInstance().getString("frist_day_start_time", "");
        // True when the stored first-day flag is false or a first-day start time string has been
        // stored.
        return !z || !ValueUtil.isEmpty(string2);
    }

    /**
     * Returns true unless both flags are false and isFirstDayExpired is false. It stores
     * install_track as true whenever it returns true and the passed track flag was false. For
     * example, (false, false) with an expired first day stores true and returns true; (true,
     * false) stores true and returns true; (false, true) returns true with no write.
     */
    public final boolean resolveTrackedInstall(boolean z, boolean z2) {
        if (!z && !z2 && isFirstDayExpired()) {
            SharedPreferenceManager.getInstance().putBoolean("install_track", true);
            SharedPreferenceManager.getInstance().commit();
            z2 = true;
        }
        if (!z && !z2) {
            return z2;
        }
        if (z && !z2) {
            SharedPreferenceManager.getInstance().putBoolean("install_track", true);
            SharedPreferenceManager.getInstance().commit();
            return true;
        }
        return z2;
    }

    public void init() {
        // Unlocked fast path; the synchronized block repeats the check so that concurrent calls
        // run the body only once.
        if (this.initialized) {
            SdkLogger.error("SolarEngineTimer", "repeat call init");
            return;
        }
        // Starts true and ends false only when a new install event is queued, and that is the one
        // case that skips the notifyReady calls below.
        boolean z;
        synchronized (this) {
            if (this.initialized) {
                return;
            }
            z = true;
            this.initialized = true;
        }
        // In other processes the manager is still marked initialized but does nothing, so init
        // cannot run again there.
        if (!SolarEngine.getInstance().isMainProcess()) {
            return;
        }
        SdkLogger.debug(TAG, "init InstallManager.");
        SolarEngine solarEngine = SolarEngine.getInstance();
        boolean z2 = SharedPreferenceManager.getInstance().getBoolean("install_send", false);
        boolean resolveTrackedInstall = resolveTrackedInstall(z2, SharedPreferenceManager.getInstance().getBoolean("install_track", false));
        SdkLogger.debug(TAG, "init: isReportedInstall=" + z2 + ", isTrackedInstall=" + resolveTrackedInstall);
        if (z2 || resolveTrackedInstall) {
            z = resolveTrackedInstall;
        } else {
            List<SolarEngineEvent> queryPendingInstallEvents = queryPendingInstallEvents();
            boolean hasPendingInstallEvent = queryPendingInstallEvents != null && !queryPendingInstallEvents.isEmpty();
            boolean shouldCreateInstallEvent = shouldCreateInstallEvent(queryPendingInstallEvents);
            SdkLogger.debug(TAG, "Database check: hasPendingInstallEvent=" + hasPendingInstallEvent + ", allowCreateNewInstall=" + shouldCreateInstallEvent);
            // install_track is stored before the event is queued, so a later start takes the first
            // branch above instead of creating a second install event.
            SharedPreferenceManager.getInstance().putBoolean("install_track", true);
            SharedPreferenceManager.getInstance().putInt("install_state", 201);
            SharedPreferenceManager.getInstance().commit();
            if (!shouldCreateInstallEvent) {
                SdkLogger.debug(TAG, "Pending _appInstall event already exists in database, skip creating new event");
            } else {
                SolarEngineEvent createAppInstallEvent = EventFactory.createAppInstallEvent();
                solarEngine.getEventQueue().enqueue(createAppInstallEvent);
                SdkLogger.debug(TAG, "track install event id = " + (createAppInstallEvent == null ? "null" : createAppInstallEvent.getEventId()));
                z = resolveTrackedInstall;
            }
        }
        if (z2 || z) {
            DependConfigManager dependConfigManager = solarEngine.getDependConfigManager();
            dependConfigManager.notifyReady("install_track");
            dependConfigManager.notifyReady("install_report");
            dependConfigManager.notifyReady("deferred_deeplink");
            dependConfigManager.notifyReady("ipv6");
        }
        // IPv6 is requested on every main-process init, whatever the install state;
        // handleDelayDeeplink then returns at once if an install was already reported.
        Ipv6Manager.getInstance().requestIpv6();
        handleDelayDeeplink(z2);
        SdkLogger.debug(TAG, "isTrackedInstall = " + z + " isReportInstall = " + z2);
    }

    public final List<SolarEngineEvent> queryPendingInstallEvents() {
        try {
            TrackManager eventLogger = SolarEngine.getInstance().getEventLogger();
            if (eventLogger == null) {
                SdkLogger.debug(TAG, "EventLibrary is null, cannot check database");
                return null;
            }
            List<SolarEngineEvent> findEvents = eventLogger.findEvents("_appInstall", new String[]{String.valueOf(1), String.valueOf(2), String.valueOf(4)});
            SdkLogger.debug(TAG, "Found " + (findEvents != null ? findEvents.size() : 0) + " pending _appInstall event(s) in database");
            return findEvents;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "queryPendingInstallEventsInDatabase error", e);
            return null;
        }
    }

    /**
     * Both outcomes mark deferred_deeplink ready and store delay_deep_link_send as true, so later
     * starts skip the request in handleDelayDeeplink. The result then goes to the delay-deeplink
     * callback and the deferred-deeplink callback, either of which may be absent.
     */
    public static class DeferredDeeplinkListener implements DeferredDeeplinkManager.DeeplinkCallback {
        @Override
        public void onSuccess(int i, JSONObject jSONObject) {
            SolarEngine.getInstance().getDependConfigManager().notifyReady("deferred_deeplink");
            SharedPreferenceManager.getInstance().putBoolean("delay_deep_link_send", true);
            RetryCallback delayDeepLinkCallback = SolarEngine.getInstance().getDelayDeepLinkCallback();
            if (delayDeepLinkCallback != null) {
                delayDeepLinkCallback.onSuccess(jSONObject);
            }
            ReportCallback deferredDeepLinkCallback = SolarEngine.getInstance().getDeferredDeepLinkCallback();
            if (deferredDeepLinkCallback != null) {
                deferredDeepLinkCallback.onSuccess(jSONObject);
            } else {
                SdkLogger.debug(InstallManager.TAG, "not found DeferredDeepLinkCallback-onReceivedSuccess.");
            }
        }

        @Override
        public void onFailure(int i, int i2) {
            SolarEngine.getInstance().getDependConfigManager().notifyReady("deferred_deeplink");
            SharedPreferenceManager.getInstance().putBoolean("delay_deep_link_send", true);
            RetryCallback delayDeepLinkCallback = SolarEngine.getInstance().getDelayDeepLinkCallback();
            if (delayDeepLinkCallback != null) {
                delayDeepLinkCallback.onFailure(i2);
            }
            ReportCallback deferredDeepLinkCallback = SolarEngine.getInstance().getDeferredDeepLinkCallback();
            if (deferredDeepLinkCallback != null) {
                deferredDeepLinkCallback.onFailure(i2);
            } else {
                SdkLogger.debug(InstallManager.TAG, "not found DeferredDeepLinkCallback-onReceivedFailed.");
            }
        }
    }
}
