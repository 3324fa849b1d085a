/*
 * Receives the result of a background OAID fetch on behalf of OaidManager. On success it copies
 * the result into the manager's fields, then pushes the id to the web bridge and persists all five
 * values. On failure it lets the manager derive a limit state from the message. Both paths end by
 * marking the "oaid" dependency ready, which releases anything waiting on the fetch.
 */
package app.oaid;

import tracking.SolarEngine;

import analytics.config.SharedPreferenceManager;
import analytics.config.SdkLogger;
import web.bridge.WebViewJsUtil;

public class FetchCallback implements OaidListener {
    /**
     * Results are written straight into this manager's shared fields.
     */
    private final OaidManager manager;

    public FetchCallback(OaidManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(String errorMessage) {
        SdkLogger.debug(OaidManager.TAG, "getOaid failed msg:" + errorMessage);
        // Turns a known phrase or a bracketed tag in the message into limitState and stores it.
        manager.updateLimitState(errorMessage);
        SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid");
    }

    @Override
    public void onSuccess(OaidInfo oaidInfo) {
        SdkLogger.debug(OaidManager.TAG, "getOaid success oaid:" + oaidInfo.oaid);
        manager.oaid = oaidInfo.oaid;
        manager.currentDuration = oaidInfo.currentDuration;
        manager.allDuration = oaidInfo.allDuration;
        manager.limitState = oaidInfo.limitState;
        manager.attemptTimes = oaidInfo.attemptTimes;
        // The fields are set first, so the reads below take the values from this result.
        WebViewJsUtil.sendJsonParamToJs("_oaid", manager.oaid);
        SharedPreferenceManager.getInstance().putString("oaid",
                manager.oaid);
        SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state",
                manager.limitState);
        SharedPreferenceManager.getInstance().putLong("oaid_currenttime_duration",
                manager.currentDuration);
        SharedPreferenceManager.getInstance().putLong("oaid_all_duration",
                manager.allDuration);
        SharedPreferenceManager.getInstance().putInt("oaid_attempt_times",
                manager.attemptTimes);
        SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid");
    }
}
