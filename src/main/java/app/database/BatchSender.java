/*
 * Builds one event-upload request for a batch, queues it on the given RequestQueue, and turns its
 * outcome into onSuccess or onFailure calls on the listener. send stores the batch, buildRequest
 * picks the retry policy and flags from it, and the two private handlers run when the request's
 * listeners fire. The batch field is shared state: it must be set before buildRequest runs, and
 * the handlers read it at delivery time. setListener should come before send, since nothing is
 * reported while the listener is null.
 */
package app.database;

import android.text.TextUtils;

import com.reyun.solar.engine.network.VolleyError;

import app.network.DefaultRetryPolicy;
import app.network.NetworkResponse;
import app.network.Request;
import app.network.RequestQueue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tracking.SolarEngineEvent;

import analytics.config.SdkLogger;

/**
 * Sends one event batch and reports the outcome to the listener. Callbacks report whatever batch
 * the field holds when they run, so overlapping sends share the latest batch.
 */
public class BatchSender {

    public static final String TAG = "ReportManager";

    public ReportListener listener;
    public EventBatch events;

    public void send(
            RequestQueue queue,
            EventBatch events,
            Map<String, String> headers,
            Map<String, String> params,
            JSONArray body) {
        // Stored before the request is built, because buildRequest reads it to choose the policy
        // and every callback reports it.
        this.events = events;
        try {
            EventUploadRequest request = buildRequest(headers, params, body);
            queue.add(request);
        } catch (Exception e) {
            if (CursorUtils.isNotNull(listener)) {
                listener.onFailure(events,0, e.getMessage());
            }
        }
    }

    /**
     * True only for a batch holding exactly one non-null record whose event is named
     * "_appInstall". Null or empty batches give false.
     */
    public static boolean isAppInstallOnly(EventBatch batch) {
        // The checks run in order, so each getter is only called on a non-null value.
        if (batch == null
                || batch.getEvents() == null
                || batch.getEvents().size() != 1) {
            return false;
        }
        EventRecord eventRecord = batch.getEvents().get(0);
        if (eventRecord == null) {
            return false;
        }
        SolarEngineEvent event = eventRecord.getEvent();
        // A null event name never equals the literal, so an unnamed event gives false.
        return event != null && TextUtils.equals(event.getEventName(), "_appInstall");
    }

    public final EventUploadRequest buildRequest(
            Map<String, String> headers,
            Map<String, String> params,
            JSONArray body) {
        // The lambdas route the request's callbacks to this instance's handlers, which read the
        // listener and events fields when they fire, not when the request is built.
        EventUploadRequest request =
                new EventUploadRequest(body,
                        (error, request1) -> handleError(error, request1),
                        (response, request1) -> handleResponse(response, request1)
                );

        // A lone install event gets a 2500 ms timeout, zero retries and backoff 1.0, and the three
        // flags are cleared. Every other batch sets them.
        if (isAppInstallOnly(events)) {
            request.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 1.0F));
            request.setEncryptEnabled(false);
            request.setGzipEnabled(false);
            request.setSignEnabled(false);
        } else {
            request.setEncryptEnabled(true);
            request.setGzipEnabled(true);
            request.setSignEnabled(true);
        }

        request.setParams(params);
        request.setHeaders(headers);

        return request;
    }

    /**
     * Turns a transport error into one failure message naming the error class and request type.
     * Status, headers and body are added only when a network response exists, and the code passed
     * on is always 0.
     */
    private void handleError(VolleyError error, Request<?> request) {
        // The log prints the raw body as a list of byte values through Arrays.toString, while the
        // failure message below decodes it as text.
        SdkLogger.debug(TAG, "report error: error name = " + error.getClass().getSimpleName()
        + " ,statusCode = " + (error.networkResponse == null ? "null" : error.networkResponse.statusCode)
        + " ,message = " + error.getMessage()
        + " ,response = " + (error.networkResponse == null ? "null" : Arrays.toString(error.networkResponse.data)));
        String requestType = "unKnown";
        if (request.getNetworkStack() != null) {
            // Type 2 is reported as http and any other value as socket. With no value, the type
            // stays unKnown.
            requestType = request.getNetworkStack().getType() == 2 ? "http" : "socket";
        }
        // For a plain VolleyError on stack type 2 this reads "error type = VolleyError ,request
        // type = http"; a network response adds status, headers and body after it.
        String failedMsg = "error type = " + error.getClass().getSimpleName() + " ,request type = " + requestType;
        if (error.networkResponse != null) {
            NetworkResponse networkResponse = error.networkResponse;
            Map<String, String> headers = networkResponse.headers;
            // Missing headers or body are replaced with empty ones, so the message can still be
            // built.
            if (headers == null) {
                headers = Collections.emptyMap();
            }
            int statusCode = networkResponse.statusCode;
            byte[] data = networkResponse.data;
            if (data == null) {
                data = "".getBytes();
            }
            // No charset is given, so the bytes are decoded with the platform default charset.
            String response = new String(data);
            // Headers appear as key=value entries in the map's iteration order, for example
            // [Content-Type=application/json].
            failedMsg = failedMsg + " ,statusCode = " + statusCode + " ,headers = " +
                    Arrays.toString(headers.entrySet().toArray()) + " ,response = " + response;
        }
        if (listener != null) {
            listener.onFailure(events, 0, failedMsg);
        }
    }

    /**
     * Success depends only on the presence of a "status" key. Its value is logged but not checked,
     * so any status counts as success.
     */
    private void handleResponse(JSONObject response, Request<?> request) {
        SdkLogger.debug(TAG, "report response: " + response.toString());
        if (response.has("status")) {
            SdkLogger.debug(TAG, "report response status: " + response.optString("status", "unKnown status"));
            if (listener != null) {
                listener.onSuccess(events);
            }
        } else {
            SdkLogger.debug(TAG, "response status is not found, report failed");
            // Same stack mapping as in handleError: type 2 is http, any other type is socket, and
            // no stack stays unKnown.
            String requestType = "unKnown";
            if (request.getNetworkStack() != null) {
                requestType = request.getNetworkStack().getType() == 2 ? "http" : "socket";
            }
            if (listener != null) {
                listener.onFailure(events, 0, "response status is not found by " + requestType);
            }
        }
    }


    /**
     * 设置网络监听器
     *
     * @param listener 上报结果回调
     */
    public void setListener(ReportListener listener) {
        // Replacing the listener also affects requests already in flight, because the handlers
        // read this field when they fire.
        this.listener = listener;
    }
}
