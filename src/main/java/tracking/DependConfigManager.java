/*
 * Builds the named dependency map once, hands out groups of it by group name, and marks single
 * entries ready by name, at once, after a timer delay or on cancel. Every group proxy holds the
 * same Dependency objects as the map, so one notifyReady call reaches all groups that contain that
 * name. init reads the core's init params, so they must be set before it runs.
 */
package tracking;

import java.util.concurrent.ConcurrentHashMap;

import analytics.config.SdkLogger;

/**
 * Registry of the values that init and events wait on. init builds each Dependency once; a group
 * is a set of them by name: "sdk_init" for init success, "_appInstall" for the install event's
 * device values, and the install flags for every other event, so that no event is sent before
 * the install event. The owners of the values mark them ready by name.
 */
public class DependConfigManager {
    public static final String TAG = "DependConfigManager";
    public static final String SDK_INIT = "sdk_init";
    public static final String APP_INSTALL = "_appInstall";
    /**
     * Names looked up in the dependencies map by getDependencyGroup; a name missing from the map
     * is left out of the group, not treated as pending.
     */
    public static final String[] SDK_INIT_GROUP = {"oaid_first_call", "remote_config_init"};
    public static final String[] APP_INSTALL_GROUP = {"oaid", "user_agent", "appset_id", "ipv6", "install_referrer", "deferred_deeplink"};
    public static final String[] EVENT_GROUP = {"install_track", "install_report"};

    /**
     * Keyed by each dependency's own name; the Dependency objects are shared, never copied per
     * group.
     */
    public final ConcurrentHashMap<String, Dependency<?>> dependencies = new ConcurrentHashMap<>();

    /**
     * Builds the dependencies once, not ready unless nothing will ever mark them: the user agent
     * when it is off, the app-set id, the deferred deep link when it is off, and in debug model
     * the install report, which events then do not wait for.
     */
    public synchronized void init(boolean debugModel) {
        // Any entry at all makes init a no-op, including one put in earlier through add.
        if (!dependencies.isEmpty()) {
            return;
        }
        boolean uaEnabled = SolarEngine.getInstance().getInitParams().isUserAgentEnabled();
        boolean deferredDeeplinkEnabled = SolarEngine.getInstance().getInitParams().isEnableDeferredDeeplink();
        add(new VoidDependency("oaid_first_call", false));
        add(new VoidDependency("remote_config_init", false));
        add(new OaidDependency("oaid", "_oaid", false));
        // Ready is the inverse of the switch: with the user agent off the flag starts true, so the
        // install event never waits for it.
        add(new UserAgentDependency("user_agent", "_ua", !uaEnabled));
        // Always ready at once, since AppSetIdDependency reads a cached value that is filled in
        // later anyway.
        add(new AppSetIdDependency("appset_id", "_appset_id", true));
        add(new Ipv6Dependency("ipv6", false));
        add(new InstallReferrerDependency("install_referrer", false));
        add(new DeferredDeeplinkDependency("deferred_deeplink", !deferredDeeplinkEnabled));
        add(new InstallTrackDependency("install_track", false));
        // With debugModel true the install report flag starts ready, so events in EVENT_GROUP are
        // held only by install_track.
        add(new InstallSendDependency("install_report", debugModel));
        SdkLogger.debug(TAG, "init dependencies: " + dependencies.keySet());
    }

    public final void add(Dependency<?> dependency) {
        // A second dependency with the same name replaces the first.
        dependencies.put(dependency.getDependencyName(), dependency);
    }

    /**
     * A new proxy on every call, over the shared dependencies of the group: its one-shot ready
     * flag then belongs to one waiter. Never null; before init the group is empty, so ready.
     */
    public DependencyProxy getDependencyGroup(String name) {
        // Any other name, null included, selects EVENT_GROUP; for example "purchase" gets
        // {"install_track", "install_report"}.
        String[] names = SDK_INIT.equals(name) ? SDK_INIT_GROUP : APP_INSTALL.equals(name) ? APP_INSTALL_GROUP : EVENT_GROUP;
        ConcurrentHashMap<String, Dependency<?>> group = new ConcurrentHashMap<>();
        for (String dependencyName : names) {
            Dependency<?> dependency = dependencies.get(dependencyName);
            if (dependency != null) {
                group.put(dependencyName, dependency);
            }
        }
        return new DependencyProxy(group);
    }

    /**
     * 1 for the install event, which is reported first, 2 for every other event.
     */
    public int getReportType(SolarEngineEvent event) {
        // An exact, case-sensitive match on the event name; a null event name gives 2.
        return APP_INSTALL.equals(event.getEventName()) ? 1 : 2;
    }

    public Dependency<?> getDependency(String name) {
        return dependencies.get(name);
    }

    /**
     * Marks the dependency ready and tells its waiters; an unknown name is only logged.
     */
    public void notifyReady(String name) {
        Dependency<?> dependency = dependencies.get(name);
        if (dependency == null) {
            SdkLogger.debug(TAG, "notifyReady: no dependency " + name);
            return;
        }
        // The flag is set before listeners run, so a listener that checks the dependency already
        // sees it ready.
        dependency.setReady(true);
        dependency.notifyListeners();
    }

    /**
     * Marks the dependency ready after delayMs on the core's timer.
     */
    public void postDelayed(String name, long delayMs) {
        // The timer id passed to the callback is ignored; when the delay ends the same notifyReady
        // runs, including its unknown-name log.
        SolarEngine.getInstance().getTimerScheduler().runDelayed(delayMs, timerId -> notifyReady(name));
    }

    /**
     * Stops waiting for the dependency: it counts as ready from now on.
     */
    public void cancel(String name) {
        // Listeners are told exactly as on a real ready signal, so a waiter cannot tell a cancel
        // from a value arriving.
        notifyReady(name);
    }
}
