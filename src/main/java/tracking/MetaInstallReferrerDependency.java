/*
 * Dependency with no resolved value; fillEvent takes the referrer JSON object from the
 * InstallReferrer singleton and writes it into the event's event properties. A null referrer
 * object adds nothing, and any exception is logged, leaving the event as it was.
 */
package tracking;

import android.text.TextUtils;

import analytics.config.SdkLogger;

import referrer.InstallReferrer;

import org.json.JSONObject;

/**
 * Meta Install Referrer 依赖
 */
public class MetaInstallReferrerDependency extends Dependency<Void> {

    /**
     * This form passes no event target of its own; the three-argument form sets one.
     */
    public MetaInstallReferrerDependency(String dependencyName, boolean isReady) {
        super(dependencyName, isReady);
    }

    public MetaInstallReferrerDependency(String dependencyName, String eventTarget, boolean isReady) {
        super(dependencyName, eventTarget, isReady);
    }

    @Override
    public void fillEvent(SolarEngineEvent solarEngineEvent) {
        try {
            InstallReferrer installReferrer = InstallReferrer.getInstance();

            if (!TextUtils.isEmpty("")) {
                JSONObject map = installReferrer.getMetaInstallReferrer();
                if (map != null) {
                    solarEngineEvent.putEventProperty("", map);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("mateInstallReferrer", "DependencyMetaInstallReferrer Exception : ", e);
        }
    }

    /**
     * Returns null because the value is written straight into the event by fillEvent instead.
     */
    @Override
    public Void resolveValue() {
        return null;
    }
}
