/*
 * Boolean dependency backed by the "install_send" preference. fillEvent sets the flag to true and
 * leaves the event untouched, while resolveValue reads the flag and gives false when it is unset.
 */
package tracking;

import analytics.config.SharedPreferenceManager;

public class InstallSendDependency extends Dependency<Boolean> {
    public InstallSendDependency(String name, String target, boolean isReady) {
        super(name, target, isReady);
    }

    public InstallSendDependency(String name, boolean isReady) {
        super(name, isReady);
    }

    @Override
    public void fillEvent(SolarEngineEvent event) {
        SharedPreferenceManager.getInstance().putBoolean("install_send", true);
    }

    @Override
    public Boolean resolveValue() {
        return SharedPreferenceManager.getInstance().getBoolean("install_send", false);
    }
}
