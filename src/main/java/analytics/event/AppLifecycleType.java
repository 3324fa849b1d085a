/*
 * Names the app lifecycle events (install, start, end), plus All, which stands for every type.
 */
package analytics.event;

/**
 * AppLifecycleType
 * 应用生命周期事件类型
 *
 */
public enum AppLifecycleType {

    /**
     * 应用安装事件
     */
    AppInstall,

    /**
     * 应用启动事件
     */
    AppStart,

    /**
     * 应用退出事件
     */
    AppEnd,

    /**
     * 所有类型
     */
    All;

    /**
     * Returns a fresh array on each call, in declaration order and including All.
     */
    public static AppLifecycleType[] allTypes() {
        return new AppLifecycleType[]{
                AppInstall,
                AppStart,
                AppEnd,
                All
        };
    }
}
