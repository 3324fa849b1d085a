/*
 * Receives a proxy's full dependency map once all of them are ready.
 */
package tracking;

import java.util.concurrent.ConcurrentHashMap;

public interface DependencyReadyCallback {
    void onReady(ConcurrentHashMap<String, Dependency<?>> dependencies);
}
