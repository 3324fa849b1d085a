/*
 * Base HTTP request that sends a JSON body and parses the reply as a JSON object on top of the
 * Request class. Callers set headers, params and priority before sending. The body bytes are
 * encoded once and cached, and the response's network time is kept so getServerTime can return it
 * after parsing. The constructor also runs initRetryPolicy.
 */
package tracking;

import com.reyun.solar.engine.network.ParseError;

import java.util.Map;

import org.json.JSONObject;

import analytics.config.SdkLogger;
import app.network.NetworkResponse;
import app.network.Request;
import app.network.Response;
import app.network2.HttpHeaderParser;

public abstract class SERequest extends Request<JSONObject> {
    public byte[] cachedBody;
    public Map<String, String> params;
    public Map<String, String> headers;
    public final JSONObject body;
    public Priority priority = Priority.NORMAL;
    public final Response.ResponseListener<JSONObject> listener;
    /**
     * Stays -1 until a response has been parsed.
     */
    public long serverTime = -1L;


    public SERequest(JSONObject body, Response.ErrorListener errorListener, Response.ResponseListener<JSONObject> listener) {
        super(errorListener);
        this.body = body;
        this.listener = listener;
        initRetryPolicy();
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public byte[] getBody() {
        // Encoded once with the platform default charset and then reused, so later changes to body
        // are not reflected.
        if (cachedBody == null) {
            cachedBody = body == null ? null : body.toString().getBytes();
        }
        return cachedBody;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers, with utf-8 as the fallback. Any
            // failure, including invalid JSON, becomes a ParseError response instead of an
            // exception.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            serverTime = response.networkTimeMs;
            return Response.success(
                    new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            SdkLogger.errorWithException("SERequestUtil", "parseNetworkResponse Exception", e);
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(JSONObject response) {
        // finishRequest runs before the listener, which also receives this request and can read
        // getServerTime from it.
        finishRequest();
        if (listener != null) {
            listener.onResponse(response, this);
        }
    }
}
