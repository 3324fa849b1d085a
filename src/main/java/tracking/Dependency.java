/*
 * A named condition that other code waits on: it carries a ready flag, an optional target and
 * value, and a map of listeners keyed by id. Callers register listeners with addListener, change
 * the state through setReady or setValue, then call notifyListeners to reach each listener.
 * Subclasses decide how the condition fills an event and resolves its value. The lock guards
 * creation of the listener map and writes to it.
 */
package tracking;

import java.util.concurrent.ConcurrentHashMap;

public abstract class Dependency<T> {
    public final String dependencyName;
    public final String dependencyTarget;
    /**
     * Created lazily by the first addListener and null until then; notifyListeners and
     * clearListeners treat null as having no listeners.
     */
    public ConcurrentHashMap<String, DependencyListener> listeners;
    public boolean ready;
    public T value;
    public final Object lock = new Object();

    public abstract void fillEvent(SolarEngineEvent solarEngineEvent);

    public abstract T resolveValue();

    public Dependency(String str, String str2, boolean z) {
        this.dependencyName = str;
        this.dependencyTarget = str2;
        this.ready = z;
    }

    public Dependency(String str, boolean z) {
        this.dependencyName = str;
        this.dependencyTarget = "";
        this.ready = z;
    }

    public void addListener(String str, DependencyListener dependencyListener) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                this.listeners = new ConcurrentHashMap<>();
            }
            // The first listener registered under an id wins; later ones with the same id are
            // dropped, not replaced.
            if (this.listeners.containsKey(str)) {
                return;
            }
            this.listeners.put(str, dependencyListener);
        }
    }

    public void clearListeners() {
        // Checked outside the lock; this class never sets the map back to null once it exists, so
        // clear only empties it.
        if (this.listeners == null) {
            return;
        }
        synchronized (this.lock) {
            this.listeners.clear();
        }
    }

    public String getDependencyName() {
        return this.dependencyName;
    }

    public String getDependencyTarget() {
        return this.dependencyTarget;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Listeners are not removed after a call, so each call notifies all of them again. onChanged
     * runs without lock held, since a listener takes its proxy's lock, which a proxy holds while
     * adding listeners here.
     */
    public void notifyListeners() {
        ConcurrentHashMap<String, DependencyListener> concurrentHashMap = this.listeners;
        if (concurrentHashMap == null || concurrentHashMap.isEmpty()) {
            return;
        }
        for (DependencyListener dependencyListener : concurrentHashMap.values()) {
            if (dependencyListener != null) {
                dependencyListener.onChanged(this);
            }
        }
    }

    public void setReady(boolean z) {
        this.ready = z;
    }

    public void setValue(T t) {
        this.value = t;
    }

    @Override
    public String toString() {
        return "isReady = " + this.ready + ", dependencyTarget = " + this.dependencyTarget + ", dependencyName = " + this.dependencyName;
    }
}
