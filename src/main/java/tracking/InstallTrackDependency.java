/*
 * Boolean dependency backed by the "install_track" preference, always built with an empty target.
 * fillEvent marks the flag true without touching the event, and resolveValue returns false when
 * the flag is unset.
 */
package tracking;

import analytics.config.SharedPreferenceManager;

public class InstallTrackDependency extends Dependency<Boolean> {
    public InstallTrackDependency(String name, boolean isReady) {
        super(name, "", isReady);
    }

    @Override
    public void fillEvent(SolarEngineEvent event) {
        SharedPreferenceManager.getInstance().putBoolean("install_track", true);
    }

    @Override
    public Boolean resolveValue() {
        return SharedPreferenceManager.getInstance().getBoolean("install_track", false);
    }
}
