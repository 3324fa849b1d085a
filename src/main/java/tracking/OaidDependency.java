/*
 * Supplies the OAID from OaidManager, only as far as getOaidIfAllowed returns it, and adds the
 * fetch's total duration and attempt count as custom properties so each event records how the OAID
 * was obtained. Any exception while filling is logged and the event is sent with whatever was
 * already put.
 */
package tracking;

import analytics.config.SdkLogger;

import app.oaid.OaidManager;

/**
 * GAID
 */
public class OaidDependency extends Dependency<String> {

    public OaidDependency(String dependencyName, String eventTarget, boolean isReady) {
        super(dependencyName, eventTarget, isReady);
    }

    /**
     * Stores the allowed OAID under this dependency's target key, and a null value is dropped by
     * putBaseProperty. The fetch's duration and attempt count go into the custom properties.
     */
    @Override
    public void fillEvent(SolarEngineEvent solarEngineEvent) {
        // One try covers all three puts, so a throw from one skips the puts after it.
        try {
            String value = resolveValue();
            solarEngineEvent.putBaseProperty(getDependencyTarget(), value);
            solarEngineEvent.putCustomProperty(
                    "get_oaid_duration",
                    OaidManager.getInstance().allDuration);
            solarEngineEvent.putCustomProperty(
                    "oaid_retry_times",
                    OaidManager.getInstance().loadAttemptTimes());
        } catch (Exception e) {
            SdkLogger.errorWithException("DependencyGaid", "onDependencyChange json put error", e);
        }
    }

    @Override
    public String resolveValue() {
        return OaidManager.getInstance().getOaidIfAllowed();
    }
}
