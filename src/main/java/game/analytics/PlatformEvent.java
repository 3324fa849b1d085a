package game.analytics;

import config.DefaultSdkConfig;
import config.SdkConfig;

/**
 * 平台与事件处理之间的对应关系。
 * 由 AnalyticsPlatform 中的 Map 按平台保存
 */
public class PlatformEvent {
    /**
     * Public and mutable. Both fields stay null unless a factory sets them.
     */
    public SdkConfig event = null;
    public AnalyticsPlatform platform = null;

    /**
     * 通用事件处理，平台记为 DUMMY
     * @param event 事件处理
     * @return 新建的 PlatformEvent，不会为 null
     */
    public static PlatformEvent ofEvent(SdkConfig event) {
        PlatformEvent self = new PlatformEvent();
        self.event = event;
        // The platform is DUMMY whatever tracker is passed in.
        self.platform = AnalyticsPlatform.DUMMY;
        return self;
    }

    /**
     * Rangers AppLog 的事件处理，平台记为 BYTEDANCE_RANGERS_APP_LOG
     * @param event 事件处理
     * @return 新建的 PlatformEvent
     */
    public static PlatformEvent ofPlatform(DefaultSdkConfig event) {
        PlatformEvent self = new PlatformEvent();
        // Stored as SdkConfig, so DefaultSdkConfig must be assignable to it.
        self.event = event;
        self.platform = AnalyticsPlatform.BYTEDANCE_RANGERS_APP_LOG;
        return self;
    }

    public SdkConfig getEvent() {
        return event;
    }

    public AnalyticsPlatform getPlatform() {
        return platform;
    }
}
