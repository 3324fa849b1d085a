/*
 * Tracks a named set of Dependency objects for one event and fires a DependencyReadyCallback once
 * all of them report ready. Callers register a listener on each non-null dependency. The listener
 * is either bound to an event, which each change fills with that dependency's value, or registered
 * by event id alone. Each change notification re-checks readiness across the whole map. The shared
 * initialized flag limits onReady to one call per proxy while it stays set, and the lock object
 * serialises registration with the readiness scan.
 */
package tracking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.config.SdkLogger;

public class DependencyProxy {
    /**
     * Held by reference, so entries the caller adds or removes later are seen by every check;
     * toJson and isAllReady treat a null map as empty.
     */
    public final ConcurrentHashMap<String, Dependency<?>> dependencies;
    public final Object lock = new Object();
    /**
     * Both listener types set this to true before calling onReady, so later change notifications
     * skip the callback; compareAndSet lets only one of two concurrent notifications through.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public DependencyProxy(ConcurrentHashMap<String, Dependency<?>> dependencies) {
        this.dependencies = dependencies;
    }

    public ConcurrentHashMap<String, Dependency<?>> getDependencies() {
        return dependencies;
    }

    /**
     * Synchronised on the proxy itself rather than on lock, so it does not exclude
     * registerListeners or isAllReady. Null entries are omitted, e.g. a ready "a" and a pending
     * "b" give {"a":true,"b":false}.
     */
    public synchronized JSONObject toJson() {
        JSONObject object = new JSONObject();
        if (dependencies == null || dependencies.isEmpty()) {
            return object;
        }
        try {
            for (Map.Entry<String, Dependency<?>> dependencyEntry : dependencies.entrySet()) {
                Dependency<?> dependency = dependencyEntry.getValue();
                if (dependency == null) {
                    continue;
                }
                object.put(dependencyEntry.getKey(), dependency.isReady());
            }
        } catch (JSONException e) {
            SdkLogger.errorWithException("DependencyProxy", "getDependency error", e);
        }
        return object;
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Setting this back to false lets a later change notification fire onReady again.
     */
    public void setInitialized(boolean initialized) {
        this.initialized.set(initialized);
    }

    /**
     * A null or empty map counts as ready, and null values are skipped, so a map holding only
     * nulls is ready too.
     */
    public boolean isAllReady() {
        if (dependencies == null || dependencies.isEmpty()) {
            return true;
        }
        synchronized (lock) {
            for (Dependency<?> dependency : dependencies.values()) {
                if (dependency == null) {
                    continue;
                }
                if (!dependency.isReady()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds one listener per dependency, all sharing this proxy's initialized flag, so whichever
     * change completes the set fires the callback. A null event registers under the empty id.
     */
    public void registerListeners(final SolarEngineEvent event, final DependencyReadyCallback readyCallback) {
        if (readyCallback == null) {
            return;
        }
        synchronized (lock) {
            for (Map.Entry<String, Dependency<?>> depEntry : dependencies.entrySet()) {
                Dependency<?> dependency = depEntry.getValue();
                if (dependency == null) {
                    continue;
                }
                String eventId = event == null ? "" : event.getEventId();
                dependency.addListener(eventId, new EventDependencyListener(this, event, readyCallback));
            }
        }
    }

    /**
     * Like registerListeners, but these listeners fill no event; it returns quietly when the map
     * is null.
     */
    public void registerListenersByName(final String eventId, final DependencyReadyCallback readyCallback) {
        if (readyCallback == null || dependencies == null) {
            return;
        }
        synchronized (lock) {
            for (Map.Entry<String, Dependency<?>> depEntry : dependencies.entrySet()) {
                Dependency<?> dependency = depEntry.getValue();
                if (dependency == null) {
                    continue;
                }
                dependency.addListener(eventId, new InitDependencyListener(this, readyCallback));
            }
        }
    }

    public static class InitDependencyListener implements DependencyListener {
        public final DependencyProxy proxy;
        public final DependencyReadyCallback readyCallback;

        public InitDependencyListener(DependencyProxy proxy, DependencyReadyCallback readyCallback) {
            this.proxy = proxy;
            this.readyCallback = readyCallback;
        }

        @Override
        public void onChanged(Dependency<?> dependency) {
            SdkLogger.debug("DependencyProxy", "DefaultInitDependencyListener Dependency change: "
                    + dependency.getDependencyName() + " isReady: " + dependency.isReady());
            if (proxy.isAllReady() && proxy.initialized.compareAndSet(false, true)) {
                readyCallback.onReady(proxy.getDependencies());
            }
        }
    }

    public static class EventDependencyListener implements DependencyListener {
        public final DependencyProxy proxy;
        public final SolarEngineEvent event;
        public final DependencyReadyCallback callback;

        public EventDependencyListener(DependencyProxy proxy, SolarEngineEvent event, DependencyReadyCallback callback) {
            this.proxy = proxy;
            this.event = event;
            this.callback = callback;
        }

        @Override
        public void onChanged(Dependency<?> dependency) {
            // Fills the event before the readiness check, so the value is already on the event
            // when onReady runs; this fill also happens on changes after the callback has fired.
            dependency.fillEvent(event);
            SdkLogger.debug("DependencyProxy", "DefaultDependencyListener Dependency change: "
                    + dependency.getDependencyName() + " isReady: " + dependency.isReady());
            if (proxy.isAllReady() && proxy.initialized.compareAndSet(false, true)) {
                callback.onReady(proxy.getDependencies());
            }
        }
    }
}
