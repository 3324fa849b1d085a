/*
 * Asks a server once for a deferred deep link and reports the result to a DeeplinkCallback, racing
 * the network reply against a one-second timer. requestDeferredDeeplink builds signed headers and
 * a body, queues a request tagged with this instance's fixed requestId, and starts a timer under
 * the same id. The timer sets timedOut and cancels matching queued requests. The response and
 * error handlers first cancel the timer, then drop out if timedOut is set or the request was
 * canceled. The duration field keeps the last elapsed time, or -1 or -2 on failure paths, and
 * turlId keeps the last non-empty id returned.
 */
package tracking;

import android.text.TextUtils;
import android.util.Pair;

import com.reyun.solar.engine.network.ParseError;
import com.reyun.solar.engine.network.VolleyError;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import analytics.config.EngineUtils;
import analytics.config.SdkLogger;
import analytics.config.ValueUtil;
import app.network2.RequestQueues;
import app.network.NetworkResponse;
import app.network.Request;

/**
 * 负责处理延迟深度链接的请求与回调。
 */
public class DeferredDeeplinkManager {

    public static final String TAG = "DeferredDeeplinkManager";
    /**
     * Timer length in milliseconds; once it fires, timedOut is set and a later reply is dropped by
     * the handlers.
     */
    public static final long TIMEOUT_MS = 1_000L;
    public static volatile DeferredDeeplinkManager instance;

    public String turlId;
    public int duration;
    /**
     * Generated once per instance, so every call reuses one id as both the request tag and the
     * timer key, and cancelAll by this id also matches any earlier request still queued.
     */
    public final String requestId = java.util.UUID.randomUUID().toString();
    /**
     * Shared by the timer callback and both reply handlers; cleared before each request and set
     * when the timer fires, so a reply arriving afterwards produces no second callback.
     */
    public final AtomicBoolean timedOut = new AtomicBoolean(false);

    /**
     * Double-checked lazy creation; the volatile field lets other threads see the fully built
     * instance.
     */
    public static DeferredDeeplinkManager getInstance() {
        if (instance == null) {
            synchronized (DeferredDeeplinkManager.class) {
                if (instance == null) {
                    instance = new DeferredDeeplinkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fails at once with duration 0 and code 1007 when init params exist and have deferred deep
     * links turned off; with null init params the request still goes out.
     */
    public void requestDeferredDeeplink(final DeeplinkCallback callback) {
        SdkLogger.debug(TAG, "request deferred deeplink");
        if (SolarEngine.getInstance().getInitParams() != null
                && !SolarEngine.getInstance().getInitParams().isEnableDeferredDeeplink()) {
            if (callback != null) {
                callback.onFailure(0, 1007);
            }
            return;
        }

        // The common params map itself serves as the header map, with the signature added under
        // "Sig".
        final Map<String, String> header = EngineUtils.getCommonParams();
        // 构建body
        Pair<JSONObject, String> signedBody = EngineUtils.buildSignedBody();

        // 签名
        String signature = signedBody.second;
        header.put("Sig", signature);

        SdkLogger.debug(TAG, "start request: body = " + signedBody.first.toString());
        SdkLogger.debug(TAG, "start request: si = " + signature);

        // Cleared before queueing so a timeout left over from an earlier call does not suppress
        // this reply.
        timedOut.set(false);
        final ConfiguredRequest request = buildRequest(header, signedBody.first, callback);
        // The tag is what isSameRequest compares when the timer cancels requests from the queue.
        request.setTag(requestId);
        RequestQueues.getTertiaryQueue().add(request);
        // The timer starts after the request is queued; the id it hands back becomes timedOutId
        // and selects which queued requests get canceled.
        SolarEngine.getInstance().getTimerScheduler().startTimeout(requestId, TIMEOUT_MS,
                timedOutId -> onTimeout(request, callback, timedOutId));
    }


    /**
     * The error listener routes to handleError and the success listener to handleResponse, both
     * carrying the same callback; encryption and gzip are on and the param map is empty.
     */
    public final ConfiguredRequest buildRequest(
            final Map<String, String> header,
            final JSONObject body,
            final DeeplinkCallback callback) {

        ConfiguredRequest configuredRequest = new ConfiguredRequest(body, (error, request) ->
                onErrorResponse(callback, error, request),
                (response, request) -> onResponse(callback, response, request)
        );
        configuredRequest.setEncryptEnabled(true);
        configuredRequest.setGzipEnabled(true);
        configuredRequest.setHeaders(header);
        configuredRequest.setParams(Collections.emptyMap());
        return configuredRequest;
    }

    private void onErrorResponse(final DeeplinkCallback callback, VolleyError error, Request<?> request) {
        handleError(error, callback, request);
    }

    private void onResponse(final DeeplinkCallback callback, JSONObject response, Request<?> request) {
        handleResponse(response, callback, request);
    }

    /**
     * Compares against the tag's string form, so a null tag becomes "null" and matches only a
     * requestId of "null".
     */
    public static boolean isSameRequest(String requestId, Request<?> request) {
        return TextUtils.equals(requestId, String.valueOf(request.getTag()));
    }

    /**
     * Cancels every queued request tagged with the timer id, and reports duration -2 with code
     * 1102 only when this request then reads as canceled; otherwise no callback is made here.
     */
    private void onTimeout(final ConfiguredRequest request, final DeeplinkCallback callback, String timeoutId) {
        timedOut.set(true);
        SdkLogger.error(TAG, "deferredDeeplink error: timeout");
        RequestQueues.getTertiaryQueue().cancelAll(r -> isSameRequest(timeoutId, r));
        if (request.isCanceled()) {
            duration = -2;
            if (callback != null) {
                callback.onFailure(duration, 1102);
            }
        }
    }
    public int getDuration() {
        return duration;
    }

    public String getTurlId() {
        return turlId;
    }

    /**
     * The timer is canceled first so it cannot fire after this reply. A timed-out or canceled
     * request returns without a callback, so the caller hears of it only once. Otherwise a
     * ParseError reports duration -1 with code 1101, and any other error reports duration -1 with
     * code 1104.
     */
    public final void handleError(VolleyError error, DeeplinkCallback callback, Request<?> request) {
        try {
            SolarEngine.getInstance().getTimerScheduler().cancelTimeout(requestId);
            if (timedOut.get()) {
                SdkLogger.debug(TAG, "handlerError break: timeout");
                return;
            }
            if (request.isCanceled()) {
                SdkLogger.debug(TAG, "handlerError break: canceled");
                return;
            }
            SdkLogger.error(TAG, "deferredDeeplink error: msg = " + (null == error.networkResponse ? error : Arrays.toString(error.networkResponse.data)));
            NetworkResponse networkResponse = error.networkResponse;
            if (null != networkResponse) {
                final int statusCode = networkResponse.statusCode;
                SdkLogger.error(TAG, "deferredDeeplink error: data = " + Arrays.toString(networkResponse.data));
                SdkLogger.error(TAG, "deferredDeeplink error: code = " + statusCode);
            }
            if (error instanceof ParseError) {
                duration = -1;
                if (callback != null) {
                    callback.onFailure(duration, 1101);
                }
            } else {
                duration = -1;
                if (callback != null) {
                    callback.onFailure(duration, 1104);
                }
            }
        } catch (Exception e) {
            duration = -1;
            if (callback != null) {
                callback.onFailure(duration, 1101);
            }
            SdkLogger.error(TAG, "onErrorResponse Exception: " + e);
        }
    }

    /**
     * Uses the same timer and cancel guards as handleError, then records the request's own
     * measured duration before checking the reply in order: status, then sedp_status, then the
     * data object, then the three link fields.
     */
    public final void handleResponse(JSONObject response, DeeplinkCallback callback, Request<?> request) {
        try {
            SolarEngine.getInstance().getTimerScheduler().cancelTimeout(requestId);
            if (timedOut.get()) {
                SdkLogger.debug(TAG, "handlerResponse break: timeout");
                return;
            }
            if (request.isCanceled()) {
                SdkLogger.debug(TAG, "handlerResponse break: canceled");
                return;
            }
            duration = (int) request.getRequestDuration();
            SdkLogger.debug(TAG, "handlerResponse duration: " + duration);
            SdkLogger.debug(TAG, "handlerResponse success: " + response.toString());
            // optInt gives 0 when "status" is missing, so a reply without it passes this check;
            // status 100 reports 1105 and any other nonzero status reports 1104.
            int status = response.optInt("status");
            if (status != 0) {
                if (status == 100) {
                    if (callback != null) {
                        callback.onFailure(duration, 1105);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(duration, 1104);
                    }
                }
                return;
            }
            // optBoolean gives false for a missing key, so an absent sedp_status reports 1106, as
            // does a missing data object below.
            if (!response.optBoolean("sedp_status")) {
                if (callback != null) {
                    callback.onFailure(duration, 1106);
                }
                return;
            }
            JSONObject data = response.optJSONObject("data");
            if (ValueUtil.isNull(data)) {
                if (callback != null) {
                    callback.onFailure(duration, 1106);
                }
                return;
            }
            // getString throws when any of these three keys is absent, which lands in the catch
            // and reports duration -1 with code 1101.
            String sedpLink = data.getString("sedp_link");
            String turlId = data.getString("turl_id");
            String sedpUrlScheme = data.getString("sedp_urlscheme");
            JSONObject success = new JSONObject();
            // Only non-empty values are copied, so onSuccess may receive fewer than three keys or
            // an empty object.
            if (ValueUtil.isNotEmpty(sedpLink)) {
                success.put("sedp_link", sedpLink);
            }
            if (ValueUtil.isNotEmpty(turlId)) {
                // Stored only when non-empty, so an empty turl_id leaves the previous value in
                // place.
                this.turlId = turlId;
                success.put("turl_id", turlId);
            }
            if (ValueUtil.isNotEmpty(sedpUrlScheme)) {
                success.put("sedp_urlscheme", sedpUrlScheme);
            }
            if (callback != null) {
                callback.onSuccess(duration, success);
            }
        } catch (Exception e) {
            duration = -1;
            if (callback != null) {
                callback.onFailure(duration, 1101);
            }
            SdkLogger.error(TAG, "onResponse Exception: " + e);
        }
    }

    /**
     * The duration argument is the request's elapsed milliseconds on a completed reply, 0 when the
     * feature is off, -1 on errors and exceptions, and -2 on timeout.
     */
    public interface DeeplinkCallback {
        void onSuccess(int duration, JSONObject data);

        void onFailure(int duration, int errCode);
    }
}
