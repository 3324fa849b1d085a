package tracking;

import android.text.TextUtils;

import analytics.config.SdkLogger;

public class GaidDependency extends Dependency<String> {
    public GaidDependency(String str, String str2, boolean z) {
        super(str, str2, z);
    }

    /**
     * Unlike AppSetIdDependency, the GAID is passed to putBaseProperty without an emptiness
     * check. Any exception is logged, and the event keeps whatever was already set.
     */
    @Override
    public void fillEvent(SolarEngineEvent solarEngineEvent) {
        try {
            String resolveValue = resolveValue();
            solarEngineEvent.putBaseProperty(getDependencyTarget(), resolveValue);
            if (!TextUtils.isEmpty("")) {
                solarEngineEvent.putCustomProperty("", SolarEngine.getInstance().getIdProvider().getGaidFirstCall());
            }
            if (!TextUtils.isEmpty("")) {
                solarEngineEvent.putCustomProperty("", SolarEngine.getInstance().getIdProvider().getOaid());
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("DependencyGaid", "onDependencyChange json put error", e);
        }
    }

    @Override
    public String resolveValue() {
        return SolarEngine.getInstance().getIdProvider().getGaid();
    }
}
