/*
 * Fetches remote config for a key and delivers a value to a callback, falling back to locally
 * stored values whenever the server path fails. fetchAsync and fetchAsyncTyped post work to a
 * single background thread. The fetch starts a fresh report, stamps timings, composes the body and
 * enqueues a RemoteConfigRequest whose listeners route to handleResponse/handleError or their
 * typed twins. On success the response's data is persisted to SharedPreferences, its items go to
 * ConfigDispatcher, group id lists are rebuilt, and the value is resolved from the items or from
 * ConfigStore. Every value delivered passes through recordResult, which fills the shared report
 * from the stage timestamps and sends it.
 */
package app.remoteconfig;

import android.os.SystemClock;

import com.reyun.solar.engine.network.VolleyError;

import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;
import analytics.config.ValueUtil;

import config.ConfigDispatcher;

import model.ConfigItem;
import model.RequestErrorInfo;

import app.network.Request;
import app.network.RequestQueue;

import remoteconfig.RemoteConfigDataUtils;
import remoteconfig.RemoteConfigUtils;

import core.TrackingInfo;

import store.Callback;
import store.ConfigStore;
import store.TypedCallback;

import app.network2.RequestQueues;

import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfigService {

    public static final String TAG = "RemoteConfigService";

    /**
     * Filled on first use by ensureRequestQueue from RequestQueues' tertiary queue and reused
     * after that.
     */
    public RequestQueue requestQueue;

    /**
     * fillReport turns this into a retry count by subtracting one, so 3 gives 2 and 0 gives 0.
     */
    public volatile int requestCount = 0;
    /**
     * The stage timestamps are SystemClock.elapsedRealtime milliseconds. Start and body-ready are
     * set by the fetch methods, response start by recordNetworkInfo and response end by
     * recordResult.
     */
    public long startTimeMs = 0;
    public long bodyReadyTimeMs = 0;
    public long responseStartTimeMs = 0;
    public long responseEndTimeMs = 0;

    /**
     * A single worker thread, so fetches posted through fetchAsync and fetchAsyncTyped start one
     * at a time, in the order they were posted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "SE_REMOTE_CONFIG_REPORT"));

    /**
     * Replaced by a new instance at the start of each fetch. The network handlers write into it,
     * so they rely on a fetch having run first.
     */
    public RequestErrorInfo report;

    /**
     * Holds the message of the latest error seen by buildErrorMessage and is copied into each
     * report by fillReport.
     */
    public String lastErrorMessage = "";

    /**
     * The four adapters below are what the request listeners call. They only reorder arguments
     * into the matching handle method.
     */
    private <T> void onTypedResponseCallback(TypedCallback<T> callback,
                                             String key,
                                             T defaultValue,
                                             JSONObject response,
                                             Request<?> request) {
        handleTypedResponse(response, callback, key, defaultValue, request);
    }

    private <T> void onTypedErrorCallback(String key,
                                          TypedCallback<T> callback,
                                          T defaultValue,
                                          VolleyError error,
                                          Request<?> request) {
        handleTypedError(error, key, callback, defaultValue, request);
    }

    private void onResponseCallback(Callback callback,
                                    String key,
                                    JSONObject response,
                                    Request<?> request) {
        handleResponse(response, callback, key, request);
    }

    private void onErrorCallback(String key,
                                 Callback callback,
                                 VolleyError error,
                                 Request<?> request) {
        handleError(error, key, callback, request);
    }

    /**
     * Runs on the executor thread posted by fetchAsyncTyped.
     */
    private <T> void runTypedFetch(String key, T defaultValue, TypedCallback<T> callback) {
        fetchRemoteTyped(key, defaultValue, callback);
    }

    public final void saveConfigItems(List<ConfigItem> items) {
        ConfigDispatcher.getInstance().dispatchAll(items);
    }

    /**
     * Runs on the executor thread posted by fetchAsync.
     */
    private void runFetch(String key, Callback callback) {
        fetchRemote(key, callback);
    }

    /**
     * The end time is stamped before fillReport so that the durations include the work up to value
     * delivery. Every value-returning path calls this before invoking its callback.
     */
    public final void recordResult(String key, Object value) {
        responseEndTimeMs = SystemClock.elapsedRealtime();
        fillReport(key, value);
        RemoteConfigUtils.reportRequestError(report);
    }

    public final void returnLocalValue(Callback callback, String key) {
        // With a null callback or an empty key, nothing is read, reported or delivered.
        if (ValueUtil.isNull(callback) || ValueUtil.isEmpty(key)) return;
        Object value = ConfigStore.getInstance().getValue(key);
        recordResult(key, value);
        callback.onResult(value);
    }

    public final <T> void returnLocalTypedValue(TypedCallback<T> callback, String key, T defaultValue) {
        if (ValueUtil.isNull(callback) || ValueUtil.isEmpty(key)) return;
        //fetchAll
        Object value;
        // This key asks for every stored value rather than one. If reading them throws, the error
        // is logged and the callback receives null.
        if (key.equals("se_param_key_fetch_all")) {
            value = null;
            try {
                value = ConfigStore.getInstance().getAllValues();
            } catch (Exception e) {
                SdkLogger.errorWithException(TAG, "setCallBack exception:", e);
            }
        } else {
            value = ConfigStore.getInstance().getValueOrDefault(key, defaultValue);
        }
        recordResult(key, value);
        // The cast to T is unchecked because of generic erasure, so a type mismatch surfaces only
        // where the caller uses the value.
        callback.onResult((T) value);
    }

    /**
     * Splits group ids by item source and stores each list as a comma-joined string. Items with
     * from 1 "a", 2 "b", 1 "a" and 3 "c" store "a" in group_id_list and "b" in
     * experiments_group_id_list, and ignore "c". An empty list stores "", which overwrites any
     * earlier list.
     */
    public final void saveGroupIds(List<ConfigItem> configItems) {
        List<String> groupIdList = new ArrayList<>();
        List<String> groupIdListByExpGroupID = new ArrayList<>();

        // type 1 goes to the group id list, type 2 to the experiment group id list
        for (ConfigItem item : configItems) {
            if (ValueUtil.isNotNull(item)) {
                switch (item.from) {
                    case 1:
                        // The contains check already keeps each id once, in first-seen order,
                        // before removeDuplicates runs.
                        if (!groupIdList.contains(item.groupId)) {
                            groupIdList.add(item.groupId);
                        }
                        break;
                    case 2:
                        if (!groupIdListByExpGroupID.contains(item.groupId)) {
                            groupIdListByExpGroupID.add(item.groupId);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        if (!groupIdList.isEmpty()) {
            List<String> noDuplicateKeys = RemoteConfigUtils.removeDuplicates(groupIdList);
            // If deduplication yields null or nothing, the key is cleared rather than left with a
            // previous value.
            if (ValueUtil.isNotNull(noDuplicateKeys) && !noDuplicateKeys.isEmpty()) {
                String joinedString = AppUtil.joinList(noDuplicateKeys, ',');
                SharedPreferenceManager.getInstance().putString("group_id_list", joinedString);
            } else {
                SharedPreferenceManager.getInstance().putString("group_id_list", "");
            }
        } else {
            SharedPreferenceManager.getInstance().putString("group_id_list", "");
        }

        if (!groupIdListByExpGroupID.isEmpty()) {
            List<String> noDuplicateKeys = RemoteConfigUtils.removeDuplicates(groupIdListByExpGroupID);
            if (ValueUtil.isNotNull(noDuplicateKeys) && !noDuplicateKeys.isEmpty()) {
                String joinedString = AppUtil.joinList(noDuplicateKeys, ',');
                SharedPreferenceManager.getInstance().putString("experiments_group_id_list", joinedString);
            } else {
                SharedPreferenceManager.getInstance().putString("experiments_group_id_list", "");
            }
        } else {
            SharedPreferenceManager.getInstance().putString("experiments_group_id_list", "");
        }
    }

    /**
     * A cost is zero while its stage timestamp is still zero. For example, start 1000, body ready
     * 1010, response start 1200 and end 1250 give costs of 10, 190, 50 and 250 in total. With no
     * response start, dataProcessDuration becomes end minus start, here 250. code is always -1
     * from this path.
     */
    public final void fillReport(String key, Object value) {
        if (ValueUtil.isNotNull(report)) {
            report.code = -1;
            report.errorMessage = lastErrorMessage;
            report.timestamp = TrackingInfo.getInstance().getTime();
            report.userAppkey = TrackingInfo.getInstance().getAppKey();
            // requestCount 3 gives retryCount 2.
            report.retryCount = requestCount == 0 ? 0 : requestCount - 1;
            report.buildRequestBodyDuration = bodyReadyTimeMs == 0 ? 0 : bodyReadyTimeMs - startTimeMs;
            report.apiRequestDuration = responseStartTimeMs == 0 ? 0 : responseStartTimeMs - bodyReadyTimeMs;
            report.dataProcessDuration = responseStartTimeMs == 0 ? responseEndTimeMs - startTimeMs : responseEndTimeMs - responseStartTimeMs;
            report.apiTotalDuration = responseEndTimeMs - startTimeMs;
            report.paramKey = key;
            report.value = value;
        }
    }

    /**
     * The result is delivered later, from handleResponse or handleError, once the queue runs the
     * request. The headers start as an empty map.
     */
    public final void fetchRemote(String key, Callback callback) {
        report = new RequestErrorInfo();
        startTimeMs = SystemClock.elapsedRealtime();
        JSONObject json = RemoteConfigDataUtils.composeBody();
        SdkLogger.debug(TAG, "body:" + json);
        bodyReadyTimeMs = SystemClock.elapsedRealtime();
        ensureRequestQueue();
        // The queue is ensured first, because requestQueue is null until then.
        requestQueue.add(createRequest(new HashMap<>(), json, callback, key));
    }

    /**
     * The typed counterpart of fetchRemote. The key and default value travel in the request's
     * listeners to handleTypedResponse or handleTypedError.
     */
    public final <T> void fetchRemoteTyped(String key, T defaultValue, TypedCallback<T> callback) {
        report = new RequestErrorInfo();
        startTimeMs = SystemClock.elapsedRealtime();
        JSONObject json = RemoteConfigDataUtils.composeBody();
        SdkLogger.debug(TAG, "body:" + json);
        bodyReadyTimeMs = SystemClock.elapsedRealtime();
        ensureRequestQueue();
        requestQueue.add(createTypedRequest(new HashMap<>(), json, callback, key, defaultValue));
    }

    /**
     * Returns the error message, extended with the status and body when a network response exists.
     * For example, a message of "timeout", status 500 and body {} give
     * "timeout,statusCode:500,data:{}". It also stores the plain message in lastErrorMessage for
     * the report.
     */
    public final String buildErrorMessage(VolleyError error) {
        lastErrorMessage = error.getMessage();
        String errMessage = error.getMessage();

        final String logPrefix = "RemoteConfig error: type = " + error.getClass().getSimpleName()
                + " ,message = " + lastErrorMessage
                + " ,responseCode = " + (error.networkResponse == null ? "null" : error.networkResponse.statusCode)
                + " ,response = " + (error.networkResponse != null ? Arrays.toString(error.networkResponse.data) : "null");
        SdkLogger.error("RemoteConfigService", logPrefix);

        if (ValueUtil.isNotNull(error.networkResponse)) {
            byte[] data = error.networkResponse.data;
            // A null body becomes an empty string. The bytes are decoded in the platform default
            // charset.
            String jsonStr = new String(data == null ? "".getBytes() : data);
            String errorCode = ",statusCode:" + error.networkResponse.statusCode + ",data:" + jsonStr;
            errMessage += errorCode;
        }
        return errMessage;
    }

    /**
     * Marks the moment a reply or error arrived and copies the stack's base URL and type into the
     * report. Type 2 is recorded as "https" and any other type as "tcp". Returns "" when the
     * request or its stack is null, and in that case the report fields stay unset.
     */
    public final String recordNetworkInfo(Request<?> request) {
        responseStartTimeMs = SystemClock.elapsedRealtime();
        String baseUrl = "";
        if (request != null && request.getNetworkStack() != null) {
            baseUrl = request.getNetworkStack().getBaseUrl();
            report.userDomain = baseUrl;
            report.requestType = request.getNetworkStack().getType() == 2 ? "https" : "tcp";
        }
        return baseUrl;
    }

    /**
     * The listeners capture key and callback, so each request carries its own target. Encryption,
     * gzip and signing are switched on for every request built here, and the params start empty.
     */
    public final RemoteConfigRequest createRequest(Map<String, String> headers,
                                                   JSONObject body, Callback callback, String key) {
        RemoteConfigRequest remoteConfigRequest = new RemoteConfigRequest(body,
                (volleyError, request) -> onErrorCallback(key, callback, volleyError, request),
                (responseObj, request) -> onResponseCallback(callback, key, responseObj, request));
        remoteConfigRequest.setEncryptEnabled(true);
        remoteConfigRequest.setGzipEnabled(true);
        remoteConfigRequest.setSignEnabled(true);
        remoteConfigRequest.setHeaders(headers);
        remoteConfigRequest.setParams(new HashMap<>());
        return remoteConfigRequest;
    }

    public final <T> RemoteConfigRequest createTypedRequest(Map<String, String> headers,
                                                            JSONObject body,
                                                            TypedCallback<T> callback,
                                                            String key,
                                                            T defaultValue) {
        // Same wiring as createRequest, with the default value also captured for the typed
        // handlers.
        RemoteConfigRequest remoteConfigRequest = new RemoteConfigRequest(body,
                (volleyError, request) -> onTypedErrorCallback(key, callback, defaultValue, volleyError, request),
                (responseObj, request) -> onTypedResponseCallback(callback, key, defaultValue, responseObj, request));
        remoteConfigRequest.setEncryptEnabled(true);
        remoteConfigRequest.setGzipEnabled(true);
        remoteConfigRequest.setSignEnabled(true);
        remoteConfigRequest.setHeaders(headers);
        remoteConfigRequest.setParams(new HashMap<>());
        return remoteConfigRequest;
    }

    public final void ensureRequestQueue() {
        // Lazy, with no locking. Calls arriving through fetchAsync and fetchAsyncTyped all come
        // from the single executor thread.
        if (requestQueue != null) return;
        requestQueue = RequestQueues.getTertiaryQueue();
    }

    /**
     * Reads only the local store, with no network call, and still reports the result under the
     * fetch-all key.
     */
    public final <T> void fetchAllTyped(T defaultValue, TypedCallback<T> callback) {
        if (ValueUtil.isNull(callback)) return;
        Object value = ConfigStore.getInstance().getAllValuesOrDefault(defaultValue);
        recordResult("se_param_key_fetch_all", value);
        callback.onResult((T) value);
    }

    /**
     * With no items, returns the stored value or the default. Otherwise it takes the first
     * non-null item whose name equals the key: for key "y" and items named x, y, y, the first y
     * wins. If that item gives null, or no item matches, it falls back to the store. Any exception
     * delivers defaultValue without a report.
     */
    public final <T> void resolveTypedValue(String key, T defaultValue, TypedCallback<T> callback, List<ConfigItem> items) {
        try {
            if (items.isEmpty()) {
                Object value = ConfigStore.getInstance().getValueOrDefault(key, defaultValue);
                recordResult(key, value);
                if (ValueUtil.isNotNull(callback)) {
                    callback.onResult((T) value);
                }
                return;
            }
            Object value = null;
            for (ConfigItem item : items) {
                if (!ValueUtil.isNotNull(item)) continue;
                // An item whose name is null throws here. The catch below then delivers
                // defaultValue.
                if (item.name.equals(key)) {
                    value = ConfigStore.getInstance().getValueFromItemOrDefault(item, defaultValue);
                    if (ValueUtil.isNotNull(value)) {
                        recordResult(key, value);
                        if (ValueUtil.isNotNull(callback)) {
                            callback.onResult((T) value);
                        }
                    }
                    // The loop stops at the first match, so later items with the same name are
                    // never read.
                    break;
                }
            }
            // Also reached when the matching item gave null, so the store lookup acts as the
            // fallback in both cases.
            if (ValueUtil.isNull(value)) {
                Object val = ConfigStore.getInstance().getValueOrDefault(key, defaultValue);
                recordResult(key, val);
                if (ValueUtil.isNotNull(callback)) {
                    callback.onResult((T) val);
                }
            }
        } catch (Exception e) {
            SdkLogger.error(TAG, e.toString());
            if (ValueUtil.isNotNull(callback)) {
                callback.onResult(defaultValue);
            }
        }
    }

    /**
     * Mirrors resolveTypedValue without a default. On an exception it only logs, and the callback
     * is not called.
     */
    public final void resolveValue(String key, Callback callback, List<ConfigItem> values) {
        try {
            if (values.isEmpty()) {
                Object value = ConfigStore.getInstance().getValue(key);
                recordResult(key, value);
                if (ValueUtil.isNotNull(callback)) {
                    callback.onResult(value);
                }
                return;
            }
            Object value = null;
            for (ConfigItem item : values) {
                if (!ValueUtil.isNotNull(item)) continue;
                if (item.name.equals(key)) {
                    value = ConfigStore.getInstance().getValueFromItem(item);
                    if (ValueUtil.isNotNull(value)) {
                        recordResult(key, value);
                        if (ValueUtil.isNotNull(callback)) {
                            callback.onResult(value);
                        }
                    }
                    break;
                }
            }
            if (ValueUtil.isNull(value)) {
                Object val = ConfigStore.getInstance().getValue(key);
                recordResult(key, val);
                if (ValueUtil.isNotNull(callback)) {
                    callback.onResult(val);
                }
            }
        } catch (Exception e) {
            SdkLogger.error(TAG, e.toString());
        }
    }

    /**
     * recordNetworkInfo runs first so that the report carries the domain and response time. The
     * error is then recorded with its URL, and the caller still gets the locally stored value.
     */
    public final void handleError(VolleyError error, String key, Callback callback, Request<?> request) {
        try {
            String errorUrl = recordNetworkInfo(request);
            String errorMessage = buildErrorMessage(error);
            RemoteConfigUtils.reportRecordError(errorMessage, errorUrl, key);

            returnLocalValue(callback, key);
            SdkLogger.error(TAG, "data object is null");
        } catch (Exception e) {
            SdkLogger.error(TAG, "RemoteConfig Exception = " + e);
        }
    }

    /**
     * The same order as handleError, but the typed local value falls back to defaultValue.
     */
    public final <T> void handleTypedError(VolleyError error, String key, TypedCallback<T> callback,
                                           T defaultValue, Request<?> request) {
        try {
            recordNetworkInfo(request);
            String errorMessage = buildErrorMessage(error);
            // report.userDomain was just filled in by recordNetworkInfo above.
            RemoteConfigUtils.reportRecordError(errorMessage, report.userDomain, key);

            returnLocalTypedValue(callback, key, defaultValue);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "RemoteConfig Exception", e);
        }
    }

    /**
     * An absent data object or an empty _combination_id returns the local value. Otherwise the
     * response is persisted, its items are dispatched, the group id lists are rebuilt from the
     * cached response, and the key is resolved against this response's items.
     */
    public final void handleResponse(JSONObject responseObj,
                                     Callback callback,
                                     String key,
                                     Request<?> request) {
        try {
            recordNetworkInfo(request);
            SdkLogger.debug(TAG, "RemoteConfig response = " + responseObj);
            JSONObject data = responseObj.optJSONObject("data");

            if (ValueUtil.isNull(data)) {
                returnLocalValue(callback, key);
                SdkLogger.error(TAG, "data object is null");
                return;
            }

            String combinationId = data.optString("_combination_id");
            if (ValueUtil.isEmpty(combinationId)) {
                returnLocalValue(callback, key);
                SdkLogger.error(TAG, "combinationid is empty");
                return;
            }

            List<ConfigItem> items = RemoteConfigUtils.parseExperiments(data);
            JSONArray paramsArray = data.optJSONArray("params");
            if (ValueUtil.isNotNull(paramsArray) && paramsArray.length() > 0) {
                // data is cached only when params is non-empty, so a reply without params keeps
                // the earlier cached result.
                SharedPreferenceManager.getInstance().putString("reciever_result", data.toString());
            }
            SharedPreferenceManager.getInstance().putString("combination_id", combinationId);

            if (!items.isEmpty()) {
                saveConfigItems(items);
            }

            // This may be the cache from an earlier response, so the group id lists follow the
            // latest reply that carried params.
            String receiverCacheString = SharedPreferenceManager.getInstance().getString("reciever_result", "");
            if (ValueUtil.isNotEmpty(receiverCacheString)) {
                try {
                    JSONObject receiverDataObject = new JSONObject(receiverCacheString);
                    List<ConfigItem> receiverCacheResults = RemoteConfigUtils.parseExperiments(receiverDataObject);
                    if (!receiverCacheResults.isEmpty()) {
                        saveGroupIds(receiverCacheResults);
                    }
                } catch (JSONException e) {
                    // A cached result that won't parse clears the combination id. Resolution below
                    // still goes ahead.
                    SharedPreferenceManager.getInstance().remove("combination_id");
                    SdkLogger.errorWithException(TAG, "RemoteConfig receiverResult exception: ", e);
                }
            }

            // Resolves against the items from this response, not from the cache.
            resolveValue(key, callback, items);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "RemoteConfig Exception: ", e);
        }
    }

    /**
     * The typed counterpart of handleResponse, with the fetch-all key handled separately at the
     * end.
     */
    public final <T> void handleTypedResponse(JSONObject responseObj,
                                              TypedCallback<T> callback,
                                              String key,
                                              T defaultValue,
                                              Request<?> request) {
        try {
            recordNetworkInfo(request);
            SdkLogger.debug(TAG, "RemoteConfig response = " + responseObj.toString());
            JSONObject data = responseObj.optJSONObject("data");
            if (ValueUtil.isNull(data)) {
                returnLocalTypedValue(callback, key, defaultValue);
                return;
            }

            String combinationId = data.optString("_combination_id");
            if (ValueUtil.isEmpty(combinationId)) {
                returnLocalTypedValue(callback, key, defaultValue);
                return;
            }
            List<ConfigItem> items = RemoteConfigUtils.parseExperiments(data);
            JSONArray paramsArray = data.optJSONArray("params");
            if (ValueUtil.isNotNull(paramsArray) && paramsArray.length() > 0) {
                SharedPreferenceManager.getInstance().putString("reciever_result", data.toString());
            }
            SharedPreferenceManager.getInstance().putString("combination_id", combinationId);

            if (!items.isEmpty()) {
                saveConfigItems(items);
            }

            String receiverCacheString = SharedPreferenceManager.getInstance().getString("reciever_result", "");
            if (ValueUtil.isNotEmpty(receiverCacheString)) {
                // Unlike handleResponse, a JSONException here reaches the outer catch. The
                // callback is then never called and combination_id is kept.
                JSONObject receiverDataObject = new JSONObject(receiverCacheString);
                List<ConfigItem> receiverCacheResults = RemoteConfigUtils.parseExperiments(receiverDataObject);
                if (!receiverCacheResults.isEmpty()) {
                    saveGroupIds(receiverCacheResults);
                }
            }

            // The callback runs only for a non-empty key and a non-null callback. The fetch-all
            // key returns every stored value, or the default, instead of resolving against the
            // items.
            if (ValueUtil.isNotEmpty(key) && ValueUtil.isNotNull(callback)) {
                if (key.equals("se_param_key_fetch_all")) {
                    Object value = ConfigStore.getInstance().getAllValuesOrDefault(defaultValue);
                    recordResult("se_param_key_fetch_all", value);
                    callback.onResult((T) value);
                } else {
                    resolveTypedValue(key, defaultValue, callback, items);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "RemoteConfig onResponse Exception: ", e);
        }
    }

    /**
     * Returns at once. The fetch and its callback happen later, off the caller's thread.
     */
    public <T> void fetchAsyncTyped(final String key, T defaultValue, TypedCallback<T> callback) {
        if (ValueUtil.isNotNull(executor)) {
            executor.execute(() -> runTypedFetch(key, defaultValue, callback));
        }
    }

    /**
     * Returns at once. The untyped fetch is queued behind any earlier work on the same single
     * thread.
     */
    public void fetchAsync(final String key, Callback callback) {
        if (ValueUtil.isNotNull(executor)) {
            executor.execute(() -> runFetch(key, callback));
        }
    }
}
