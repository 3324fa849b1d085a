/*
 * Tracker type 3 for user-property events: each event is marked ready at once with no dependency
 * wait, then tagged with _type "userset" and with its event name as _userset_type. Errors are
 * logged and the event is still returned.
 */
package tracking;

import analytics.config.SdkLogger;
import analytics.config.TrackerUtils;

public class UserSetTracker extends SolarEngineTracker {

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public SolarEngineEvent enrich(SolarEngineEvent event) {
        if (event == null) {
            return null;
        }
        event.setReady(true);
        try {
            TrackerUtils.configUserSet(SolarEngine.getInstance().getAppContext(), event);
            event.updateProperty("_type", "userset");
            event.updateProperty("_userset_type", event.getEventName());
        } catch (Exception e) {
            SdkLogger.errorWithException("SolarEngineTracker", "trackEvent error", e);
        }
        return event;
    }
}
