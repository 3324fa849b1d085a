/*
 * Describes how the settings request is sent: normal priority, plus a retry policy and a
 * network-stack config that are each built on first access and reused afterwards. The stack config
 * targets the RULE_GLOBAL domain type and takes its HTTP and TCP timeouts from SettingManager's
 * current settings, so settings loaded after the first access do not change an existing request.
 */
package setting;

import app.network.DefaultRetryPolicy;
import app.network.Request;
import app.network.Response;
import app.network.RetryPolicy;

import app.network2.NetworkStackManager;

import org.json.JSONObject;

import tracking.DomainNameManager;
import tracking.SERequest;

import analytics.config.EngineUtils;

public class SettingRequest extends SERequest {

    public RetryPolicy retryPolicy;
    public NetworkStackManager requestConfig;

    public SettingRequest(JSONObject requestBody, Response.ErrorListener errorListener, Response.ResponseListener<JSONObject> responseListener) {
        super(requestBody, errorListener, responseListener);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        if (retryPolicy == null) {
            // Created once per request and then cached, so later calls return the same policy
            // object.
            retryPolicy = new DefaultRetryPolicy(2500, 4, 1.0f);
        }
        return retryPolicy;
    }

    /**
     * 构建请求配置。
     */
    @Override
    public NetworkStackManager getRequestConfig() {
        if (this.requestConfig == null) {
            NetworkStackManager.Builder builder = new NetworkStackManager.Builder();
            // The setting is in seconds: the default 60 becomes 60,000 ms. A value of zero or less
            // falls back to 60,000 ms.
            int httpTimeout = SettingManager.getInstance().getInt(SettingManager.SETTING_TIMEOUT, 60) * 1000;
            if (httpTimeout <= 0) {
                httpTimeout = 60000;
            }
            NetworkStackManager.NetworkStack httpStack = EngineUtils.buildReceiverRequest(DomainNameManager.TYPE_RULE_GLOBAL, httpTimeout);
            // Same conversion: the default 30 seconds becomes 30,000 ms, and zero or less falls
            // back to 30,000 ms.
            int tcpTimeout = SettingManager.getInstance().getInt(SettingManager.TCP_TIMEOUT, 30) * 1000;
            if (tcpTimeout <= 0) {
                tcpTimeout = 30000;
            }
            NetworkStackManager.NetworkStack tcpStack = EngineUtils.buildTcpRequest(DomainNameManager.TYPE_RULE_GLOBAL, tcpTimeout);
            // Without a TCP host (a custom domain may leave it empty) HTTP is used, as for
            // attribution.
            boolean isEnableTcp = EngineUtils.isTcpEnabled() && tcpStack != null;
            // Exactly one stack is marked enabled: HTTP when TCP is off or no TCP stack was built,
            // otherwise TCP.
            this.requestConfig = builder.addNetworkStack(httpStack, !isEnableTcp)
                    .addNetworkStack(tcpStack, isEnableTcp)
                    .build();
        }
        return this.requestConfig;
    }
}
