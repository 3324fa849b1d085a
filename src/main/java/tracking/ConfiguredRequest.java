/*
 * A request whose retry policy and network-stack settings are fixed by this class. Each getter
 * builds its object on the first call and returns that same instance afterwards, in place of
 * whatever the base request would supply.
 */
package tracking;

import app.network2.NetworkStackManager;
import app.network.DefaultRetryPolicy;
import app.network.Response;
import app.network.RetryPolicy;

import analytics.config.EngineUtils;

import org.json.JSONObject;

public class ConfiguredRequest extends SERequest {
    public NetworkStackManager requestConfig;
    public RetryPolicy retryPolicy;

    public ConfiguredRequest(JSONObject jSONObject, Response.ErrorListener errorListener, Response.ResponseListener<JSONObject> responseListener) {
        super(jSONObject, errorListener, responseListener);
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // A retryPolicy or requestConfig assigned from outside before the first call is kept,
        // because the defaults are built only while the field is null.
        if (this.retryPolicy == null) {
            this.retryPolicy = new DefaultRetryPolicy(1000, 1, 1.0f);
        }
        return this.retryPolicy;
    }

    @Override
    public NetworkStackManager getRequestConfig() {
        if (this.requestConfig == null) {
            this.requestConfig = new NetworkStackManager.Builder().addNetworkStack(EngineUtils.buildReceiverRequest(DomainNameManager.TYPE_DEEPLINK, 1000), true).build();
        }
        return this.requestConfig;
    }
}
