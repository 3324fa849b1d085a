package com.reyun.plugin.oaid;

/**
 * Stand-in for the OAID plugin's callback (see GetOaidManager); the SDK implements it with a proxy.
 */
public interface OaidResultCallback {
    void doGetSuccess(GetOaidManager.OaidResult result);

    void doGetFailed(String message);
}
