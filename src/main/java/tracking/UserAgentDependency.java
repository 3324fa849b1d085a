/*
 * Dependency whose value is the device user agent. fillEvent writes it under the dependency's
 * target property name, skipping the write when the value is empty.
 */
package tracking;

import android.text.TextUtils;

import analytics.config.SdkLogger;

public class UserAgentDependency extends Dependency<String> {

    public UserAgentDependency(String name, String target, boolean isReady) {
        super(name, target, isReady);
    }

    public UserAgentDependency(String name, boolean isReady) {
        super(name, isReady);
    }

    @Override
    public void fillEvent(SolarEngineEvent event) {
        String userAgent = resolveValue();
        if (!TextUtils.isEmpty(userAgent)) {
            event.updateProperty(getDependencyTarget(), userAgent);
        }
    }

    @Override
    public String resolveValue() {
        try {
            if (SolarEngine.getInstance().getInitParams() != null && !SolarEngine.getInstance().getInitParams().isUserAgentEnabled()) {
                return "";
            }
            return SolarEngine.getInstance().getIdCollector().getUserAgent();
        } catch (Exception e) {
            SdkLogger.errorWithException("DependencyUserAgent", "getResult error", e);
        }
        return "";
    }
}
