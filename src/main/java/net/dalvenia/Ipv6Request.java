/*
 * Fixes how an SERequest carrying JSON parameters is sent: a network stack configuration built on
 * first use, normal priority, and a retry policy created once and reused.
 */
package net.dalvenia;

import app.network.Request;
import app.network.Response;
import app.network.RetryPolicy;
import app.network.DefaultRetryPolicy;

import org.json.JSONObject;

import app.network2.NetworkStackManager;

import setting.SettingManager;

import analytics.config.EngineUtils;

import tracking.SERequest;

public class Ipv6Request extends SERequest {
    public NetworkStackManager requestConfig;
    public RetryPolicy retryPolicy;

    public Ipv6Request(JSONObject params, Response.ErrorListener errorListener,
                       Response.ResponseListener<JSONObject> responseListener) {
        super(params, errorListener, responseListener);
    }

    @Override
    public NetworkStackManager getRequestConfig() {
        // Built once and kept in the public field, so later setting changes do not affect this
        // request.
        if (this.requestConfig == null) {
            NetworkStackManager.Builder builder = new NetworkStackManager.Builder();
            // The setting is read in seconds and converted to milliseconds: 60 gives 60000, and a
            // zero or negative result falls back to 60000.
            int timeout = SettingManager.getInstance().getInt("settingTimeout", 60) * 1000;
            this.requestConfig = builder.addNetworkStack(EngineUtils.buildRequest(
                    7,
                    0,
                    timeout <= 0 ? 60000 : timeout), true).build();
        }
        return this.requestConfig;
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        if (this.retryPolicy == null) {
            // Created on first call; later calls return the same policy object.
            this.retryPolicy = new DefaultRetryPolicy(2500, 4, 1.0f);
        }
        return this.retryPolicy;
    }
}
