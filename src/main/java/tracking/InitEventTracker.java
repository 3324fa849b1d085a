/*
 * Tracker type 1 that prepares an event for sending. It marks the event ready or, while its
 * dependencies are pending, registers a callback that commits it once they all report ready. It
 * then fills standard properties such as event name, log count, channel and SDK info.
 */
package tracking;

import java.util.concurrent.ConcurrentHashMap;

import analytics.config.DeviceInfo;
import analytics.config.SdkLogger;
import analytics.config.TrackerUtils;
import analytics.config.ValueUtil;

public class InitEventTracker extends SolarEngineTracker {

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public SolarEngineEvent enrich(SolarEngineEvent event) {
        if (event == null) {
            return null;
        }
        try {
            DependencyProxy proxy = event.getDependencyProxy();
            // No proxy means nothing to wait for; a pending event stays not ready and is committed
            // later by InitReadyCallback.
            boolean finish = proxy == null || proxy.isAllReady();
            event.setReady(finish);
            if (!finish) {
                proxy.registerListeners(event, new InitReadyCallback(this, event));
            }
            TrackerUtils.configEvent(SolarEngine.getInstance().getAppContext(), event);
            event.updateProperty("_event_name", event.getEventName());
            event.putEventProperty("_log_count", event.getLogCount());
            String channel = SolarEngine.getInstance().getChannel();
            // Falls back to a channel read through DeviceInfo from app metadata when the engine
            // has no channel configured.
            event.putEventProperty("_channel", ValueUtil.isEmpty(channel) ? DeviceInfo.getAppChannel(SolarEngine.getInstance().getAppContext(), "UMENG_CHANNEL") : channel);
            TrackerUtils.configSdkInfo(event);
        } catch (Exception e) {
            SdkLogger.errorWithException("SolarEngineTracker", "trackEvent error", e);
        }
        return event;
    }

    /**
     * Also used by StartEventTracker. It re-checks readiness before committing and reads the
     * event's proxy, which is non-null wherever this callback is registered in the shown code.
     */
    public static class InitReadyCallback implements DependencyReadyCallback {

        public final EventTracker tracker;
        public final SolarEngineEvent event;

        public InitReadyCallback(EventTracker tracker, SolarEngineEvent event) {
            this.tracker = tracker;
            this.event = event;
        }

        @Override
        public void onReady(ConcurrentHashMap<String, Dependency<?>> dependencies) {
            DependencyProxy proxy = event.getDependencyProxy();
            if (proxy.isAllReady()) {
                event.setReady(true);
                tracker.onCommit(event);
            }
        }
    }
}
