/*
 * Runs a single attribution lookup and delivers its outcome to registered listeners.
 * requestAttribution composes a signed body and queues an AttributionRequest, whose listeners
 * route back to handleResponse and handleError. Those either store a result, report a final
 * failure, or schedule another send through the timer scheduler. The completed flag ensures
 * listeners hear at most one outcome, either through saveAttribution or through notifyFailure.
 * Listeners registered later are answered from the cached attribution or from failureCode. Retries
 * reuse the stored requestBody and signature, count toward retryLimit, and pause while the app is
 * in background until resumePolling restarts them.
 */
package tracking;

import android.text.TextUtils;
import android.util.Pair;

import app.network2.NetworkStackManager;
import app.network2.RequestQueues;
import app.util.AppUtil;
import app.network.Request;

import analytics.config.EngineUtils;
import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;
import analytics.config.ValueUtil;

import com.reyun.solar.engine.network.VolleyError;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import setting.SettingManager;

public class AttributionManager {

    public static final String TAG = "AttributionManager";

    /**
     * A copy-on-write list, so the notify loops iterate a snapshot while other threads register
     * listeners.
     */
    public final List<AttributionCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * The key for the pending retry timeout in the timer scheduler; onEnterBackground clears it,
     * and retryRequest creates a new one when it is empty.
     */
    public String retryTimerId;
    // 上次请求时间
    public long lastRequestTime = 0;
    //重试次数
    public int retryCount = 0;
    /**
     * Null until a result is loaded from the cache or saved; once it is set, registerCallback
     * answers directly and requestAttribution skips the network.
     */
    public JSONObject attribution;
    //归因结果只回调一次
    public final AtomicBoolean completed = new AtomicBoolean(false);
    /**
     * The failure code delivered, or 0 while no failure has been; later listeners get it too.
     */
    public volatile int failureCode;
    // App切后台时置为true，不再安排新的重试
    public volatile boolean inBackground = false;
    //重试总次数
    public int retryLimit;
    /**
     * Set on each requestAttribution call; when it is false, retryRequest schedules nothing beyond
     * the retry-limit check.
     */
    public boolean polling;
    /**
     * Composed once per requestAttribution call; buildRequest reuses it, so retries resend the
     * original _ts and signature.
     */
    public JSONObject requestBody;
    public String signature;

    public AttributionManager() {
        retryTimerId = UUID.randomUUID().toString();
    }

    /**
     * Loads the cached result before any request, so requestAttribution can deliver it without a
     * network call. A corrupt cache is only logged, which leaves attribution null.
     */
    public void initWithCallback(AttributionCallback callback) {
        // The callback is stored without the enable-attribution check that registerCallback
        // applies.
        callbacks.add(callback);
        String attStr = SharedPreferenceManager.getInstance().getString("attribution_cache", "");
        if (!TextUtils.isEmpty(attStr)) {
            try {
                attribution = new JSONObject(attStr);
            } catch (Exception e) {
                SdkLogger.errorWithException(TAG, "AttributionManager init error", e);
            }
        }
    }

    /**
     * 注册归因结果监听器
     * @param listener 监听器
     */
     public void registerCallback(AttributionCallback listener) {
         // With attribution disabled, the listener gets 1100 right away and is not stored; if no
         // init params exist, this check is skipped.
         if (SolarEngine.getInstance().getInitParams() != null) {
             if (!SolarEngine.getInstance().getInitParams().isEnableAttribution()) {
                 try {
                     if (listener != null) {
                         listener.onFail(1100);
                     }
                 } catch (Exception e) {
                     SdkLogger.errorWithException(TAG, "onAttributionFail callback error", e);
                 }
                 return;
             }
         }
        // Read once into a local, so the null check and the delivery see the same object. A
        // listener registered after a result or a failure exists gets it directly and is not
        // added to the list.
        JSONObject cached = attribution;
        if (cached != null) {
            try {
                listener.onSuccess(cached);
            } catch (Exception e) {
                SdkLogger.errorWithException(TAG, "onAttributionSuccess callback error", e);
            }
            return;
        }
        if (failureCode != 0 && listener != null) {
            try {
                listener.onFail(failureCode);
            } catch (Exception e) {
                SdkLogger.errorWithException(TAG, "onAttributionFail callback error", e);
            }
            return;
        }
        if (listener != null) {
            callbacks.add(listener);
        }
    }

    /**
     * Cancels the pending retry and blocks new ones until resumePolling runs. retryTimerId is nulled
     * so the next retry gets a fresh key.
     */
    public void onEnterBackground() {
        inBackground = true;
        if (retryTimerId != null) {
            SolarEngine.getInstance().getTimerScheduler().cancelTimeout(retryTimerId);
            retryTimerId = null;
        }
    }

    /**
     * Does nothing once an outcome has been delivered or a result is cached.
     */
    public void resumePolling() {
        if (completed.get()) {
            return;
        }
        if (attribution != null) {
            return;
        }
        // Only a manager that was both in background and polling resends immediately, forcing
        // HTTP; the flag is cleared first because retryRequest and sendRequest stop while it is
        // set.
        if (inBackground && polling) {
            inBackground = false;
            retryRequest(true, buildRequest());
        }
        // This also clears the flag for a non-polling manager, which then simply leaves background
        // with nothing resent.
        inBackground = false;
    }

    public void requestAttribution(boolean polling) {
        SdkLogger.debug(TAG, "Attribution: " + (attribution == null ? "not exist" : attribution) + ",polling:" + polling);
        int errorCode = 0;
        if (SolarEngine.getInstance().getInitParams() != null && !SolarEngine.getInstance().getInitParams().isEnableAttribution()) {
            errorCode = 1100;
        } else if (attribution == null) {
            // attValidity is in days, with a default of 15. The (long) cast makes the product long
            // arithmetic, so a value of 25 days (2,160,000,000 ms) does not overflow an int.
            int attValidity = SettingManager.getInstance().getInt("attValidity", 15);
            long firstRequestTime = SharedPreferenceManager.getInstance().getLong("first_request_attr_time", 0);
            // A stored time of zero or less means no request has been made yet, so the validity
            // window has not started.
            if (firstRequestTime <= 0 || System.currentTimeMillis() - firstRequestTime <= (long) attValidity * 24 * 60 * 60 * 1000) {
                try {
                    this.polling = polling;
                    // Counts this first send, so it uses up one of retryLimit just as each timed
                    // resend does.
                    retryCount++;
                    retryLimit = SettingManager.getInstance().getInt("attRetryLimit", 15);
                    Pair<JSONObject, String> bodyPair = AttributionBodyComposer.composeBody();
                    requestBody = bodyPair.first;
                    signature = bodyPair.second;
                    SdkLogger.debug(TAG, "requestAttribution body: " + (requestBody != null ? requestBody.toString() : "null") + " si: " + signature);
                    AttributionRequest request = buildRequest();
                    // Passing false lets TCP be chosen when it is enabled and a TCP host is
                    // configured.
                    request.setRequestConfig(buildRequestConfig(false));
                    RequestQueues.getTertiaryQueue().add(request);
                    // 记录首次请求时间
                    if (firstRequestTime <= 0) {
                        SharedPreferenceManager.getInstance().putLong("first_request_attr_time", System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    SdkLogger.errorWithException(TAG, "AttributionManager requestAttribution error", e);
                }
                // An exception in this branch is only logged; no failure reaches the listeners.
                return;
            } else {
                SdkLogger.debug(TAG, "requestAttribution exceed attValidity: " + attValidity);
                errorCode = 1004;
            }
        } else {
            // A cached result is saved again, which refreshes the stored copy and notifies
            // listeners if nothing has been delivered yet.
            saveAttribution(attribution);
            return;
        }
        // Reached only with 1100 (disabled) or 1004 (past the validity window).
        notifyFailure(errorCode, null);
    }

    /**
     * Uses TCP only when a TCP host for the attribution domain exists, TCP is enabled, and
     * forceHttp is false; otherwise it uses HTTP.
     */
    public final NetworkStackManager buildRequestConfig(boolean forceHttp) {
        NetworkStackManager.NetworkStack networkStack;
        NetworkStackManager.Builder networkStackBuilder;
        boolean enableTcpOnly = EngineUtils.isTcpEnabled();
        if (forceHttp) {
            enableTcpOnly = false;
        }
        if (!ValueUtil.isEmpty(DomainNameManager.getInstance().getDomain(DomainNameManager.TYPE_ATTR).getTcpHost()) && enableTcpOnly) {
             networkStackBuilder = new NetworkStackManager.Builder();
             // The setting is in seconds; a result of zero or less falls back to 30000 ms, so a
             // setting of 0 gives 30 s.
             int tcpTimeout =  SettingManager.getInstance().getInt("tcpTimeout", 30) * 1000;   // tcp超时时间
            networkStack = EngineUtils.buildTcpRequest(DomainNameManager.TYPE_ATTR, tcpTimeout > 0 ? tcpTimeout : 30000);  // tcp域名类型配置
        } else {
             networkStackBuilder = new NetworkStackManager.Builder();
             // A setting of 60 gives 60000 ms; a setting of zero or less also ends at 60000 ms.
             int httpTimeout =  SettingManager.getInstance().getInt("attTimeout", 60) * 1000;  // http超时时间
             networkStack = EngineUtils.buildReceiverRequest(DomainNameManager.TYPE_ATTR, httpTimeout > 0 ? httpTimeout : 60000);  // http域名类型配置
        }

        return networkStackBuilder
                .addNetworkStack(networkStack,true)  // 请求第一优先请求的协议和域名配置
                .setMaxRetryCount(1)  // 最大重试次数
                .build();
    }

    /**
     * Returns null while attribution is disabled, even if a result is cached.
     */
    public JSONObject getCachedAttribution() {
        if (SolarEngine.getInstance().getInitParams() != null && !SolarEngine.getInstance().getInitParams().isEnableAttribution()) {
            return null;
        }
        return attribution;
    }

    public final void notifyFailure(int errorCode, Request<?> request) {
        // Only the first outcome wins; a later failure or success does not change failureCode or
        // call listeners again.
        if (!completed.compareAndSet(false, true)) {
            return;
        }
        // Stored so that registerCallback can hand the same code to listeners that arrive later.
        failureCode = errorCode;
        for (AttributionCallback listener : callbacks) {
            if (listener != null) {
                try {
                    listener.onFail(errorCode);
                } catch (Exception e) {
                    SdkLogger.errorWithException(TAG, "onAttributionFail callback error", e);
                }
            }
        }
        logFailure(errorCode, request);
    }

    /**
     * The result is persisted and assigned before the completed check, so a result that arrives
     * after a failure is still cached and served by getCachedAttribution and by later
     * registerCallback calls.
     */
    public final void saveAttribution(JSONObject result) {
        SharedPreferenceManager.getInstance().putString("attribution_cache", result.toString());
        this.attribution = result;
        if (!completed.compareAndSet(false, true)) {
            return;
        }
        for (AttributionCallback listener : callbacks) {
            if (listener != null) {
                try {
                    listener.onSuccess(result);
                } catch (Exception e) {
                    SdkLogger.errorWithException(TAG, "onAttributionSuccess callback error", e);
                }
            }
        }
    }

    /**
     * The request's error and response listeners call back into handleError and handleResponse.
     * The Sig header carries the signature from the last composeBody call.
     */
    public final AttributionRequest buildRequest() {
        AttributionRequest request = new AttributionRequest(requestBody, (error, request1) -> handleError(error, request1), (response, request1) -> handleResponse(response, request1));
        Map<String, String> params = EngineUtils.getCommonParams();
        params.put("Sig", signature);
        request.setHeaders(params);
        request.setParams(new HashMap<>());
        request.setEncryptEnabled(true);
        request.setGzipEnabled(true);
        request.setSignEnabled(true);
        return request;
    }

    public final void handleError(VolleyError error, Request<?> request) {
        try {
            SdkLogger.debug(TAG, "attribution error: type = " + error.getClass().getSimpleName()
                    + " statusCode = " + (error.networkResponse == null ? "null" : error.networkResponse.statusCode)
                    + " response = " + (error.networkResponse == null ? "null" : Arrays.toString(error.networkResponse.data)));
            // Network errors retry over HTTP; the duration is logged as failed afterwards.
            retryRequest(true, request);
            logRequestDuration(request, true);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "handlerError exception", e);
        }
    }

    public final void handleResponse(JSONObject response, Request<?> request) {
        SdkLogger.debug(TAG, "attribution response: " + response);
        logRequestDuration(request, false);
        if (response != null && response.has("status")) {
            int status = response.optInt("status");
            String statusStr = String.valueOf(status);
            // A status whose decimal form starts with 1 or 2 ends the lookup: 1002 or 200 are
            // delivered as that failure code, while 3 or -1 fall through to a retry.
            if (statusStr.startsWith("1") || statusStr.startsWith("2")) { // 直接返回失败
                notifyFailure(status, request);
                return;
            }
            if (!response.has("data")) {
                retryRequest(false, request);
                return;
            }
            JSONObject data = response.optJSONObject("data");
            if (data == null || data.length() == 0) { // 继续轮询
                retryRequest(false, request);
                return;
            }
            // Only status 0 with non-empty data can succeed; if merging the user data returns
            // null, the request is retried.
            if (statusStr.equals("0")) {
                JSONObject re = AppUtil.getMergedUserData(data);
                if (re != null) {
                    saveAttribution(re);
                    return;
                }
            }
            retryRequest(false, request);
        } else {
            retryRequest(false, request);
        }
    }

    /**
     * The timer callback runs this; it is skipped while in background and resends the stored body.
     */
    private void sendRequest(boolean forceHttp, String timerId) {
        if (inBackground) {
            return;
        }
        retryCount++;
        AttributionRequest request = buildRequest();
        request.setRequestConfig(buildRequestConfig(forceHttp));
        RequestQueues.getTertiaryQueue().add(request);
    }

    public final void retryRequest(boolean forceHttp, Request<?> request) {
        // The limit is checked before polling and background, so exhausting it always delivers
        // 1002. With the default limit of 15, the failure comes once retryCount reaches 15.
        if (!(retryCount < retryLimit)) {
            notifyFailure(1002, request);
            return;
        }
        // A non-polling lookup makes one attempt; below the limit, an empty or failed reply
        // delivers no outcome.
        if (!polling) {
            return;
        }
        if (inBackground) {
            SdkLogger.error(TAG, "checkAndRetry is App In Background, stop task");
            return;
        }
        this.lastRequestTime = System.currentTimeMillis();
        // Recreated here because onEnterBackground nulls it.
        if (ValueUtil.isEmpty(retryTimerId))
            retryTimerId = UUID.randomUUID().toString();
        // 前7次请求时间间隔2s，之后时间间隔10s
        SolarEngine.getInstance().getTimerScheduler().startTimeout(retryTimerId, retryCount < 7 ? 2000 : 10000, timerId -> sendRequest(forceHttp, timerId));
    }

    /**
     * 上报异步请求耗时
     */
    public final void logRequestDuration(Request<?> request, boolean failed) {
        if (request == null) {
            return;
        }
        try {
            // Stack type 2 is reported as "http" and anything else as "socket"; a failed request
            // reports a duration of -1.
            LogReporter.create(20023)
                    .putString("request_type", request.getRequestConfig().getCurrentStack().getType() == 2 ? "http" : "socket")
                    .putString("user_domain", request.getRequestConfig().getCurrentStack().getBaseUrl())
                    .putLong("api_request_duration", failed ? -1 : request.getRequestDuration())
                    .putString("function_name", "requestAttribution()")
                    .report();
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "logRecordConsume", e);
        }
    }

    public final void logFailure(int errorCode, Request<?> request) {
        try {
            // A missing request, request config or current stack is reported as "http".
            String requestType = ValueUtil.isNull(request) || ValueUtil.isNull(request.getRequestConfig())
                    || ValueUtil.isNull(request.getRequestConfig().getCurrentStack()) || request.getRequestConfig().getCurrentStack().getType() == 2 ? "http" : "socket";
            LogReporter.create(20009)
                    .putString("request_type", requestType)
                    .putString("record_msg", "get attribution failed,errorCode:" + errorCode)
                    .putString("class_name", TAG)
                    .putString("function_name", "AttributionFailed()")
                    .report();
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "logRecordFailed", e);
        }
    }

    /**
     * Exceptions thrown by either method are caught and logged by AttributionManager, so they do
     * not stop delivery to the other listeners.
     */
    public interface AttributionCallback {
        /**
         * 返回归因信息
         *
         * @param attribution 归因信息
         */
        void onSuccess(JSONObject attribution);

        /**
         * 归因失败回调
         * errorcode 包含
         * 1002 重试次数用尽
         * 1004 超过归因有效期
         * 1100 归因不可用
         * 其他为服务端返回的状态码
         */
        void onFail(int errorcode);
    }
}
