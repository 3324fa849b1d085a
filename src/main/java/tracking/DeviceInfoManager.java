/*
 * Fetches and caches device identifiers and the user-agent string, each looked up in memory, then
 * in shared preferences, then from the system. getAndroidId is gated by init flags and opt-out
 * state, rejects the listed ids and counts system reads against MAX_ATTEMPTS. The IMEI getters
 * cache any non-null result from RegionImeiUtil. getUserAgent never waits: when nothing is cached
 * it posts collection to the main looper and starts a five-second timer. A per-request
 * AtomicBoolean lets whichever finishes first, the collection or the timer, clear
 * requestingUserAgent and mark the "user_agent" dependency ready.
 */
package tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import analytics.config.EngineUtils;
import analytics.config.RegionImeiUtil;
import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;
import analytics.config.ValueUtil;
import sdk.engine.SolarEngineConfig;

/**
 * 管理设备标识信息（Android ID/User-Agent 等）的获取与缓存。
 */
public final class DeviceInfoManager {

    public static final String TAG = "DeviceInfoManager";
    /**
     * How long to wait before the user-agent dependency is released without a value.
     */
    public static final long TIMEOUT_MS = 5_000L;
    /**
     * The checks are written as ++attempts >= 3, so only two system reads run per reset: counts 1
     * and 2 proceed, and count 3 gives up. requestAndroidId and requestUserAgent reset the counts.
     */
    public static final int MAX_ATTEMPTS = 3;
    /**
     * Static, so it is shared by every instance; set when collection is posted and cleared when
     * the request settles.
     */
    public static volatile boolean requestingUserAgent;

    /**
     * An Android ID whose lowercase form is in this list is treated as absent and never cached.
     */
    public static final List<String> invalidAndroidIds = new ArrayList<String>() {{
        add("9774d56d682e549c");
        add("0123456789abcdef");
        add("0000000000000000");
    }};

    public volatile String imei;
    public volatile String imei2;
    public volatile String userAgent;
    public volatile String androidId;
    public int androidIdAttempts = 0;
    public int userAgentAttempts = 0;

    @SuppressLint("HardwareIds")
    public synchronized String getAndroidId(Context context) {
        SolarEngineConfig params = SolarEngine.getInstance().getInitParams();
        boolean enableAndroidId = params != null && params.isAndroidIdEnabled();
        if (!enableAndroidId) {
            return "";
        }
        if (EngineUtils.isOptedOut() && !SolarEngine.getInstance().canReportIds()) {
            return "";
        }
        if (ValueUtil.isNotEmpty(androidId)) {
            return androidId;
        }

        String cachedAndroidId = SharedPreferenceManager.getInstance().getString("android_id", "");
        if (ValueUtil.isNotEmpty(cachedAndroidId)) {
            androidId = cachedAndroidId;
            return androidId;
        }
        if (ValueUtil.isNull(context)) {
            return "";
        }
        // Checked only after both caches miss, so only real system reads use up attempts.
        if (++androidIdAttempts >= MAX_ATTEMPTS) {
            SdkLogger.debug(TAG, "getAndroidID reached maximum attempts: " + MAX_ATTEMPTS);
            return "";
        }

        try {
            //拿到android id
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (ValueUtil.isEmpty(androidId)) {
                androidId = "";
            }
            if (invalidAndroidIds.contains(androidId.toLowerCase(Locale.getDefault()))) {
                androidId = "";
            }
            // Only an accepted id is persisted, so an empty or rejected read can be retried on a
            // later call while attempts remain.
            if (ValueUtil.isNotEmpty(androidId)) {
                SharedPreferenceManager.getInstance().putString("android_id", androidId);
            }
            return androidId;
        } catch (Exception e) {
            androidId = "";
            return androidId;
        }
    }

    /**
     * Any non-null result is cached, including an empty string, while a null result is fetched
     * again on the next call.
     */
    public synchronized String getImei(Context context) {
        if (imei != null) {
            return imei;
        }
        imei = RegionImeiUtil.getImei(context);
        return imei;
    }

    public synchronized String getImei2(Context context) {
        if (imei2 != null) {
            return imei2;
        }
        imei2 = RegionImeiUtil.getImei2(context);
        return imei2;
    }

    /**
     * Returns the memory or preference value, or "" while a fresh value is being collected. Null
     * init params count as enabled. A disabled setting, a missing context or exhausted attempts
     * mark the "user_agent" dependency ready at once, so tasks waiting on it are not held.
     */
    public synchronized String getUserAgent() {
        SolarEngineConfig initParams = SolarEngine.getInstance().getInitParams();
        boolean enableUA = initParams == null || initParams.isUserAgentEnabled();
        if (!enableUA) {
            SolarEngine.getInstance().getDependConfigManager().notifyReady("user_agent");
            return "";
        }
        if (userAgent != null) {
            releaseUserAgentDependency();
            return userAgent;
        }
        String cachedUserAgent = SharedPreferenceManager.getInstance().getString("ua", "");
        if (ValueUtil.isNotEmpty(cachedUserAgent)) {
            userAgent = cachedUserAgent;
            SdkLogger.debug(TAG, "getUserAgent from SharedPreference: " + cachedUserAgent);
            SolarEngine.getInstance().getDependConfigManager().notifyReady("user_agent");
            return cachedUserAgent;
        }
        Context context = SolarEngine.getInstance().getAppContext();
        if (ValueUtil.isNull(context)) {
            SolarEngine.getInstance().getDependConfigManager().notifyReady("user_agent");
            return "";
        }
        // A second caller during collection gets "" without posting another task or starting
        // another timer.
        if (requestingUserAgent) {
            SdkLogger.debug(TAG, "getUserAgent is already requesting, returning empty string");
            return "";
        }
        requestingUserAgent = true;
        if (++userAgentAttempts >= MAX_ATTEMPTS) {
            SdkLogger.debug(TAG, "getUserAgent reached maximum attempts: " + MAX_ATTEMPTS);
            SolarEngine.getInstance().getDependConfigManager().notifyReady("user_agent");
            return "";
        }
        // One flag per request, shared by the timer callback and the posted task; compareAndSet on
        // both sides means the cleanup runs once.
        AtomicBoolean settled = new AtomicBoolean(false);
        String timeoutId = "user_agent_timeout_" + UUID.randomUUID();
        startUserAgentTimeout(timeoutId, settled);

        Runnable task = () -> collectUserAgent(context, timeoutId, settled);
        try {
            // The WebView read is done on the main looper. If posting throws, the request is
            // settled here at once.
            new Handler(Looper.getMainLooper()).post(task);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "post getUserAgent task failed", e);
            finishUserAgentRequest(timeoutId, settled);
        }
        return "";
    }

    /**
     * Tries the WebView string, then the http.agent property, and saves the result under "ua". The
     * finally block settles the request, which does nothing if the timer already won, though the
     * fields are still written.
     */
    private void collectUserAgent(Context context, String timeoutId, AtomicBoolean settled) {
        try {
            userAgent = getWebViewUserAgent(context);
            if (ValueUtil.isEmpty(userAgent)) {
                userAgent = getSystemUserAgent();
            }
            // An empty string is saved when both sources fail; getUserAgent skips an empty cached
            // value, so a later call collects again.
            SharedPreferenceManager.getInstance().putString("ua", TextUtils.isEmpty(userAgent) ? "" : userAgent);
            //拿到ua, 移除依赖，通知taskmgr启动阶段二任务
            SolarEngine.getInstance().getDependConfigManager().notifyReady("user_agent");
        } finally {
            finishUserAgentRequest(timeoutId, settled);
        }
    }

    public final String getSystemUserAgent() {
        try {
            String ua = System.getProperty("http.agent");
            SdkLogger.debug(TAG, "getUserAgent from System property: " + ua);
            return ua != null ? ua : "";
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getUserAgent from System property failed", e);
        }
        return "";
    }

    public final String getWebViewUserAgent(Context context) {
        try {
            // A short-lived WebView is made only to read its default settings string and is
            // destroyed right after.
            WebView webView = new WebView(context);
            String ua = webView.getSettings().getUserAgentString();
            webView.destroy();
            SdkLogger.debug(TAG, "getUserAgent from WebView: " + ua);
            return ua != null ? ua : "";
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getUserAgent from WebView failed", e);
        }
        return "";
    }

    /**
     * An empty id or null flag starts no timer, leaving the release to finishUserAgentRequest.
     */
    public final void startUserAgentTimeout(String timeoutId, AtomicBoolean settled) {
        if (TextUtils.isEmpty(timeoutId) || settled == null) {
            return;
        }
        try {
            SolarEngine.getInstance().getTimerScheduler().startTimeout(timeoutId, TIMEOUT_MS,
                    id -> onUserAgentTimeout(settled, id));
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "start user_agent timeout failed", e);
        }
    }

    /**
     * Takes effect only when collection has not settled yet; it frees the dependency so startup
     * continues without a user agent.
     */
    private void onUserAgentTimeout(AtomicBoolean settled, String timeoutId) {
        if (!settled.compareAndSet(false, true)) {
            return;
        }
        SdkLogger.debug(TAG, "user_agent timeout, notice dependency ready");
        requestingUserAgent = false;
        releaseUserAgentDependency();
    }

    /**
     * A null flag skips the once-only guard. Otherwise only the first caller cancels the timer,
     * clears the in-flight flag and releases the dependency.
     */
    public final void finishUserAgentRequest(String timeoutId, AtomicBoolean settled) {
        if (settled != null && !settled.compareAndSet(false, true)) {
            return;
        }
        if (!TextUtils.isEmpty(timeoutId)) {
            try {
                SolarEngine.getInstance().getTimerScheduler().cancelTimeout(timeoutId);
            } catch (Exception e) {
                SdkLogger.errorWithException(TAG, "unregister user_agent timeout failed", e);
            }
        }
        requestingUserAgent = false;
        releaseUserAgentDependency();
    }

    /**
     * notifyReady is sent only while the dependency exists and is not yet ready, so repeated calls
     * add nothing.
     */
    public final void releaseUserAgentDependency() {
        Dependency dependency = SolarEngine.getInstance().getDependConfigManager().getDependency("user_agent");
        if (dependency != null && !dependency.isReady()) {
            SolarEngine.getInstance().getDependConfigManager().notifyReady("user_agent");
        }
    }

    /**
     * Resetting the counter gives each explicit request a fresh two reads.
     */
    public void requestAndroidId(Context context) {
        SdkLogger.debug(TAG, "requestAndroidID invoked");
        androidIdAttempts = 0;
        getAndroidId(context);
    }

    /**
     * Skipped entirely when opted out; otherwise fills both IMEI caches.
     */
    public void requestImeis(Context context) {
        if (EngineUtils.isOptedOut()) {
            return;
        }
        SdkLogger.debug(TAG, "requestIE invoked");
        getImei(context);
        getImei2(context);
    }

    /**
     * Resets the attempt counter and then defers to getUserAgent, which returns "" and collects in
     * the background when nothing is cached.
     */
    public void requestUserAgent(Context context) {
        SolarEngineConfig initParams = SolarEngine.getInstance().getInitParams();
        if (initParams != null && !initParams.isUserAgentEnabled()) {
            SdkLogger.debug(TAG, "requestUserAgent skipped: enableUA=false");
            SolarEngine.getInstance().getDependConfigManager().notifyReady("user_agent");
            return;
        }
        SdkLogger.debug(TAG, "requestUserAgent invoked");
        userAgentAttempts = 0;
        getUserAgent();
    }
}
