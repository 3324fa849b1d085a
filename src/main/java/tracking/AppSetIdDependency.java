/*
 * Supplies the app-set id to events: each fill reads whatever AppSetIdManager has cached at that
 * moment and writes it under this dependency's target key. Because the manager's fetch runs in the
 * background, an early event may get the stored id from the last run, and a non-empty value is
 * only ever added, never cleared.
 */
package tracking;

import android.text.TextUtils;

import velvotor.AppSetIdManager;

public class AppSetIdDependency extends Dependency<String> {
    /**
     * Passes the name, target key and initial ready flag straight to Dependency.
     */
    public AppSetIdDependency(String str, String str2, boolean z) {
        super(str, str2, z);
    }

    public AppSetIdDependency(String str, boolean z) {
        super(str, z);
    }

    /**
     * Writes the cached app set id under the dependency target. A null or empty value leaves the
     * event unchanged.
     */
    @Override
    public void fillEvent(SolarEngineEvent solarEngineEvent) {
        String resolveValue = resolveValue();
        if (TextUtils.isEmpty(resolveValue)) {
            return;
        }
        solarEngineEvent.updateProperty(getDependencyTarget(), resolveValue);
    }

    @Override
    public String resolveValue() {
        // Read fresh on every call, so a fetch that finishes later is picked up by the next event
        // without rebuilding this object.
        return AppSetIdManager.getInstance().getCachedAppSetId();
    }
}
