/*
 * Sends a JSON object as the request body, turns the reply bytes into a JSONObject and hands it to
 * the response listener given at construction. The network path is chosen in getRequestConfig. It
 * builds an HTTP stack and, when one is available, a TCP stack, with timeouts read from
 * SettingManager, and caches the result. The body, the request config and the retry policy are
 * each built on first use and reused after that.
 */
package app.remoteconfig;

import com.reyun.solar.engine.network.ParseError;

import app.network.DefaultRetryPolicy;
import app.network.NetworkResponse;
import app.network.Request;
import app.network.Response;
import app.network.RetryPolicy;

import app.network2.HttpHeaderParser;
import app.network2.NetworkStackManager;

import java.util.Map;

import org.json.JSONObject;

import analytics.config.EngineUtils;
import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

import setting.SettingManager;

import tracking.DomainNameManager;

public class RemoteConfigRequest extends Request<JSONObject> {
    public final JSONObject requestBody;

    public Map<String, String> params;

    public Map<String, String> headers;

    public volatile RetryPolicy retryPolicy;
    public final Priority priority = Priority.NORMAL;

    public final Response.ResponseListener<JSONObject> listener;

    public byte[] body;
    /**
     * Stays -1 until parseNetworkResponse has decoded the reply bytes. A reply whose JSON then
     * fails to parse still records its status.
     */
    public int statusCode = -1;
    public NetworkStackManager requestConfig;

    public RemoteConfigRequest(JSONObject data,
                               Response.ErrorListener errorListener,
                               Response.ResponseListener<JSONObject> listener) {
        super(errorListener);
        this.requestBody = data;
        this.listener = listener;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers, and utf-8 is used when the headers name
            // none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            statusCode = response.statusCode;
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            SdkLogger.errorWithException("SERequestUtil", "parseNetworkResponse Exception", e);
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response, this);
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * set requests header
     */
    public void setHeaders(final Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * request post params
     */
    public void setParams(final Map<String, String> params) {
        this.params = params;
    }

    @Override
    public byte[] getBody() {
        if (body == null) {
            // Built once from the JSON text in the platform default charset. Later changes to
            // requestBody are not reflected in this cached array.
            body = requestBody == null ? null : requestBody.toString().getBytes();
        }
        return body;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public NetworkStackManager getRequestConfig() {
        // Once built, the same config is returned for every later call. Timeout settings changed
        // afterwards therefore don't affect this request.
        if (ValueUtil.isNotNull(requestConfig)) {
            return requestConfig;
        }
        boolean tcpEnable = EngineUtils.isTcpEnabled();

        // The settings hold seconds. A zero or negative value falls back to the default, so a
        // ruleTimeout of 0 gives 60000 ms and a ruleTimeout of 5 gives 5000 ms.
        int httpTimeout = SettingManager.getInstance().getInt("ruleTimeout", 60) * 1000;
        if (httpTimeout <= 0) httpTimeout = 60 * 1000;

        int tcpTimeout = SettingManager.getInstance().getInt("tcpTimeout", 30) * 1000;
        if (tcpTimeout <= 0) tcpTimeout = 30 * 1000;

        NetworkStackManager.Builder builder = new NetworkStackManager.Builder();
        NetworkStackManager.NetworkStack httpStack = EngineUtils.buildReceiverRequest(DomainNameManager.TYPE_RULE_GET, httpTimeout);
        NetworkStackManager.NetworkStack tcpStack = EngineUtils.buildTcpRequest(DomainNameManager.TYPE_RULE_GET, tcpTimeout);

        NetworkStackManager.Builder configured;
        // When a TCP stack exists, both stacks are added and exactly one gets a true flag,
        // following isTcpEnabled: true flags TCP and false flags HTTP. Without a TCP stack, HTTP
        // alone is added with true.
        if (ValueUtil.isNotNull(tcpStack)) {
            configured = builder.addNetworkStack(httpStack, !tcpEnable)
                    .addNetworkStack(tcpStack, tcpEnable);
        } else {
            configured = builder.addNetworkStack(httpStack, true);
        }

        requestConfig = configured.build();
        return requestConfig;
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
    public RetryPolicy getRetryPolicy() {
        if (retryPolicy == null) {
            // The field is checked again under the class-wide lock so that concurrent first
            // callers create only one policy. Because the field is volatile, other threads see the
            // policy once it is assigned.
            synchronized (RemoteConfigRequest.class) {
                if (retryPolicy == null) {
                    retryPolicy = new DefaultRetryPolicy(2500, 4, 1.0f);
                }
            }
        }
        return retryPolicy;
    }
}
