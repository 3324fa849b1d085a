/*
 * Keeps one IPv6 address per process and hands it to callers through ResultCallback, with 0 for
 * success and -1 for failure. The address comes from shared preferences at construction;
 * requestIpv6 reads it from the device when absent, stores it, and calls notifyListeners.
 * notifyListeners marks the "ipv6" dependency ready, sets completed and drains the queued
 * callbacks. getIpv6 answers at once when disabled, cached, opted out, completed, or when the
 * dependency is not pending, and otherwise queues the callback until notifyListeners runs. A 3000
 * ms timer per request reports an error if no notification arrived first.
 */
package net.dalvenia;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import tracking.SolarEngine;
import tracking.Dependency;

import analytics.config.SharedPreferenceManager;
import analytics.config.SdkLogger;
import analytics.config.EngineUtils;

/**
 * 获取IPv6地址工具
 * <p>
 * 调用流程：
 * 1、调用getIpv6方法，传入ResultCallback回调；
 * 2、查看缓存：如果本地已有缓存的IPv6地址，直接回调；
 * 3、如果请求尚未完成，回调加入等待列表；
 * 4、requestIpv6完成后，通知所有监听器并清空监听器列表。
 */
public class Ipv6Manager {
    public static final String LOG_TAG = "IPV6Manager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    public static volatile Ipv6Manager instance;
    public static final String CACHE_KEY = "device_ipv6";

    // 请求相关变量
    public String ipv6Address;
    public long startTime;
    /**
     * Identifies the pending timer so the next requestIpv6 can cancel it before starting another.
     */
    public String requestId;
    /**
     * Stays -1 until a request ends, then -2 after an error or elapsed milliseconds after success.
     */
    public long duration = -1;

    // 存储回调的监听器列表（线程安全）
    public final CopyOnWriteArrayList<ResultCallback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set only in notifyListeners and never cleared, so after the first outcome every later
     * getIpv6 that misses the cache answers directly.
     */
    public boolean completed = false; // 标记请求是否已完成

    /**
     * The address argument is the current field value, which is null when notifyListeners runs
     * after requestIpv6 found IPv6 disabled.
     */
    public interface ResultCallback {
        void onResult(int errorCode, String cachedIpv6);
    }

    private Ipv6Manager() {
        // An empty default means no stored address, which makes the first requestIpv6 query the
        // device.
        ipv6Address = SharedPreferenceManager.getInstance().getString(CACHE_KEY, "");
    }

    public static Ipv6Manager getInstance() {
        if (instance == null) {
            synchronized (Ipv6Manager.class) {
                if (instance == null) {
                    instance = new Ipv6Manager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册IPv6结果回调
     * 有缓存或依赖已就绪时立即回调，否则加入等待列表，请求完成后回调
     * Holds the same lock as notifyListeners, so a callback is never added after the list was
     * notified.
     */
    public synchronized void getIpv6(ResultCallback callback) {
        SdkLogger.debug(LOG_TAG, "addIPV6nListener");
        // Marks the dependency ready so nothing keeps waiting on IPv6, then fails this callback
        // with an empty address.
        if (!SolarEngine.getInstance().isIpv6Enabled()) {
            ipv6Address = null;
            SolarEngine.getInstance().getDependConfigManager().notifyReady("ipv6");
            callback.onResult(-1, "");
            SdkLogger.debug(LOG_TAG, "requestIPV6 error: enable IPV6 is false");
            return;
        }

        // 1. 优先返回本地已有的IPv6缓存
        if (!TextUtils.isEmpty(ipv6Address)) {
            SdkLogger.debug(LOG_TAG, "IPv6 already cached: " + ipv6Address);
            // 已有缓存，直接返回（无需发起请求）
            callback.onResult(0, ipv6Address);
            return;
        }

        if (EngineUtils.isOptedOut()) {
            SolarEngine.getInstance().getDependConfigManager().notifyReady("ipv6");
            callback.onResult(-1, "");
            SdkLogger.debug(LOG_TAG, "requestIPV6 error: not support ipv6 in VG");
            return;
        }

        // 3. 如果已完成请求，直接返回结果
        if (completed) {
            SolarEngine.getInstance().getDependConfigManager().notifyReady("ipv6");
            callback.onResult(0, ipv6Address);
            SdkLogger.debug(LOG_TAG, "IPv6 request already completed, returning cached IPv6: " + ipv6Address);
            return;
        }

        // Null callbacks are dropped here; a missing or already ready dependency falls to the
        // immediate answer, which may be an empty address.
        Dependency dependency = SolarEngine.getInstance().getDependConfigManager().getDependency("ipv6");
        //1、如果请求未完成，把callback放到列表中
        if (dependency != null && !dependency.isReady()) {
            if (callback != null) {
                listeners.add(callback);
            }
        //2、否则直接返回缓存结果
        } else {
            if (callback != null) {
                callback.onResult(0, ipv6Address);
            }
            SdkLogger.debug(LOG_TAG, "IPv6 dependency is ready, returning cached IPv6: " + ipv6Address);
        }
    }

    /**
     * 获取请求耗时（毫秒）
     *
     * @return 耗时（超出Integer范围返回Integer.MAX_VALUE，失败返回-2）
     */
    public long getDuration() {
        return duration;
    }

    public String getCachedIpv6() {
        // Also clears the field, so a disabled state wipes the in-memory address.
        if (!SolarEngine.getInstance().isIpv6Enabled()) {
            ipv6Address = null;
            return null;
        }
        return ipv6Address;
    }

    /**
     * 错误处理：记录日志并通知所有等待的监听器（错误码-1）
     */
    public final void onError(Exception e) {
        // Set before notifying, so the error duration is kept even if a callback throws.
        duration = -2;
        try {
            SdkLogger.debug(LOG_TAG, "getIPV6 error: msg = " + e.getMessage());
            notifyListeners(-1); // -1表示错误
        } catch (Exception ex) {
            SdkLogger.error(LOG_TAG, "onErrorResponse Exception: " + ex);
        }
    }

    /**
     * 请求成功后处理：记录耗时并通知所有等待的监听器（错误码0）
     */
    public final void onRequestSuccess() {
        try {
            long endTime = SystemClock.elapsedRealtime();
            // Example: start 1000 and end 1450 give 450; gaps above Integer.MAX_VALUE are capped
            // there.
            long durationTmp = endTime - startTime;
            duration = (durationTmp <= Integer.MAX_VALUE) ? (int) durationTmp : Integer.MAX_VALUE;
            notifyListeners(0); // 0表示成功
        } catch (Exception e) {
            SdkLogger.error(LOG_TAG, "handlerResult duration Exception: " + e);
        }
    }

    /**
     * 通知所有监听器（核心逻辑）
     * @param errorCode 错误码（0=成功，-1=错误）
     */
    public final synchronized void notifyListeners(int errorCode) {
        // Callbacks run on the caller's thread while this lock is held; CopyOnWriteArrayList
        // iterates over a snapshot taken when the loop starts.
        SolarEngine.getInstance().getDependConfigManager().notifyReady("ipv6");
        SdkLogger.debug(LOG_TAG, "onResultCallback errorCode: " + errorCode + ", cachedIPv6: " + ipv6Address);
        // 标记为已完成
        completed = true;
        // 遍历所有监听器，返回最终结果（缓存或空）
        for (ResultCallback callback : listeners) {
            if (callback != null) {
                callback.onResult(errorCode, ipv6Address);
            }
        }
        // 清空监听器列表（已通知，无需再持有）
        listeners.clear();
    }

    /**
     * 发起请求获取IPv6
     */
    public void requestIpv6() {
        SdkLogger.debug(LOG_TAG, "requestIPV6");
        if (!SolarEngine.getInstance().isIpv6Enabled()) {
            ipv6Address = null;
            // Listeners get -1 with a null address here.
            notifyListeners(-1);
            SdkLogger.debug(LOG_TAG, "requestIPV6 error: enable IPV6 is false");
            return;
        }

        if (!TextUtils.isEmpty(ipv6Address)) {
            SdkLogger.debug(LOG_TAG, "IPv6 already cached: " + ipv6Address);
            // Serves the stored address without a device lookup or timer.
            notifyListeners(0);
            return;
        }

        if (EngineUtils.isOptedOut()) {
            notifyListeners(-1);
            return;
        }

        // 取消之前的超时计时
        if (!TextUtils.isEmpty(requestId)) {
            SolarEngine.getInstance().getTimerScheduler().cancelTimeout(requestId);
        }

        // 生成新的请求ID
        requestId = UUID.randomUUID().toString();

        // 注册请求超时处理
        // There is a 3000 ms limit. onTimeout reports an error only if completed is still false by
        // then.
        SolarEngine.getInstance().getTimerScheduler().startTimeout(requestId, 3000L, this::onTimeout);
        // Recorded after scheduling, just before the lookup, as the base for onRequestSuccess.
        startTime = SystemClock.elapsedRealtime();

        try {
            // The lookup runs synchronously on the calling thread; success does not cancel the
            // timer, and onTimeout's completed check keeps it from reporting afterwards.
            String v6 = DeviceIpv6Util.getDeviceIpv6();
            // Assigned before the emptiness check, so a failed lookup leaves the field empty
            // rather than stale.
            ipv6Address = v6;
            if (TextUtils.isEmpty(v6)) {
                onError(new Exception("IPv6 address is empty"));
                return;
            }
            // 缓存IPv6
            SharedPreferenceManager.getInstance().putString(CACHE_KEY, ipv6Address);
            // 成功则通知所有监听器
            onRequestSuccess();

        } catch (Exception e) {
            ipv6Address = "";
            SdkLogger.errorWithException(LOG_TAG, "request v6 error", e);
            onError(e);
        }
    }

    /**
     * 请求超时处理
     */
    private void onTimeout(String requestId) {
        // 避免请求已完成后仍超时的情况
        if (!completed) {
            // Reports through onError, which sets duration to -2 and notifies listeners with -1.
            onError(new Exception("get IPv6 timout"));
        }
    }
}
