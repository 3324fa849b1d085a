/*
 * A dependency with no value that, when it fills an event, adds the _turl_id property and a
 * getDeferredDeeplinkDuration custom property, both read from the DeferredDeeplinkManager
 * singleton.
 */
package tracking;

import android.text.TextUtils;

public class DeferredDeeplinkDependency extends Dependency<Void> {
    public DeferredDeeplinkDependency(String str, boolean z) {
        super(str, "", z);
    }

    @Override
    public void fillEvent(SolarEngineEvent solarEngineEvent) {
        String turlId = DeferredDeeplinkManager.getInstance().getTurlId();
        // An empty or null id is left out, but the duration is added every time.
        if (!TextUtils.isEmpty(turlId)) {
            solarEngineEvent.putEventProperty("_turl_id", turlId);
        }
        solarEngineEvent.putCustomProperty("getDeferredDeeplinkDuration", DeferredDeeplinkManager.getInstance().getDuration());
    }

    @Override
    public Void resolveValue() {
        return null;
    }
}
