/*
 * Attribution request that carries the network stack configuration chosen by AttributionManager
 * and a retry policy. getRequestConfig returns null until setRequestConfig is called, which the
 * manager does before queuing.
 */
package tracking;

import app.network2.NetworkStackManager;
import app.network.DefaultRetryPolicy;
import app.network.Response;
import app.network.RetryPolicy;

import org.json.JSONObject;

public class AttributionRequest extends SERequest {

    public RetryPolicy retryPolicy;

    public NetworkStackManager requestConfig;

    public AttributionRequest(JSONObject requestBody, Response.ErrorListener errorListener, Response.ResponseListener<JSONObject> responseListener) {
        super(requestBody, errorListener, responseListener);
    }

    @Override
    public NetworkStackManager getRequestConfig() {
        return requestConfig;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        if (retryPolicy == null) {
            // The policy is built on first use and the same instance is returned afterwards.
            retryPolicy = new DefaultRetryPolicy(2500, 0, 1f);
        }
        return retryPolicy;
    }

    public void setRequestConfig(NetworkStackManager requestConfig) {
        this.requestConfig = requestConfig;
    }
}
