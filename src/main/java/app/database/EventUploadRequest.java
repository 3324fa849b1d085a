/*
 * Network request that sends a JSON array of events and parses the reply as one JSON object. Body,
 * headers, params and priority are set on the request before it is queued. The parsed reply goes
 * to the response listener together with the request itself, and parse failures come back as
 * ParseError responses.
 */
package app.database;

import com.reyun.solar.engine.network.ParseError;

import app.network.DefaultRetryPolicy;
import app.network.NetworkResponse;
import app.network.Request;
import app.network.Response;
import app.network.RetryPolicy;

import app.network2.HttpHeaderParser;
import app.network2.NetworkStackManager;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tracking.SolarEngine;

public class EventUploadRequest extends Request<JSONObject> {
    public Map<String, String> params;
    public Map<String, String> headers;

    public final JSONArray jsonBody;
    public byte[] cachedBody;

    public final Response.ResponseListener<JSONObject> responseListener;

    public Priority priority = Priority.NORMAL;

    public EventUploadRequest(JSONArray jsonBody, Response.ErrorListener listener,
                              Response.ResponseListener<JSONObject> responseListener) {
        super(listener);
        this.jsonBody = jsonBody;
        this.responseListener = responseListener;
    }


    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] responseData = response.data;
            if (responseData == null) {
                return Response.error(new ParseError(new IOException("The server returns empty data")));
            }
            String jsonString = new String(responseData, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(JSONObject response) {
        // Nothing is delivered when no response listener was given.
        if (responseListener != null) {
            responseListener.onResponse(response, this);
        }
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    // The body is serialized once and cached.
    @Override
    public byte[] getBody() {
        // A null jsonBody leaves the cache null, so every call returns null. getBytes() uses the
        // platform default charset.
        if (cachedBody == null) {
            cachedBody = jsonBody == null ? null : jsonBody.toString().getBytes();
        }
        return cachedBody;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public NetworkStackManager getRequestConfig() {
        return SolarEngine.getInstance().getRequestConfig();
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // The policy, built with the arguments 2500, 4 and 1f, is created once on first use. The
        // class-level lock and second null check keep concurrent callers from each installing
        // their own policy.
        if (retryPolicy == null) {
            synchronized (EventUploadRequest.class) {
                if (retryPolicy == null) {
                    retryPolicy = new DefaultRetryPolicy(2500, 4, 1f);
                }
            }
        }
        return retryPolicy;
    }
}
