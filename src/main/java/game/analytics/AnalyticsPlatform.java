/*
 * Defines the analytics platforms and keeps one shared table that maps each platform to at most
 * one PlatformEvent route. Routes are registered with setRoute and read back with getRoute.
 */
package game.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 分析平台，每个平台可登记一个对应的路由
 * @see PlatformEvent
 */
public enum AnalyticsPlatform {
    SOLAR_ENGINE, BYTEDANCE_RANGERS_APP_LOG, DUMMY;

    public static final Map<AnalyticsPlatform, PlatformEvent> routes = new HashMap<>();

    public static AnalyticsPlatform[] listAll() {
        return new AnalyticsPlatform[]{SOLAR_ENGINE, BYTEDANCE_RANGERS_APP_LOG, DUMMY};
    }

    /**
     * Returns null until a route has been set for this platform.
     */
    public static PlatformEvent getRoute(AnalyticsPlatform platform) {
        return AnalyticsPlatform.routes.get(platform);
    }

    /**
     * A second call for the same platform replaces the earlier route.
     */
    public static void setRoute(AnalyticsPlatform platform, PlatformEvent route) {
        AnalyticsPlatform.routes.put(platform, route);
    }
}
