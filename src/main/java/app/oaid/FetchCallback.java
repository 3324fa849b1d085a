package app.oaid;

import tracking.SolarEngine;

import analytics.config.SharedPreferenceManager;
import analytics.config.SdkLogger;
import web.bridge.WebViewJsUtil;

/**
 * Copies a plugin fetch result into the manager's fields and shared preferences, then releases the
 * "oaid" dependency.
 */
public class FetchCallback implements OaidListener {
    private final OaidManager outer;

    public FetchCallback(OaidManager outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure(String errorMessage) {
        SdkLogger.debug(OaidManager.TAG, "getOaid failed msg:" + errorMessage);
        OaidManager.handleFailure(outer, errorMessage);
        // Released on failure as well, so tasks waiting on "oaid" never block on a failed fetch.
        SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid");
    }

    @Override
    public void onSuccess(OaidInfo oaidInfo) {
        SdkLogger.debug(OaidManager.TAG, "getOaid success oaid:" + oaidInfo.oaid);
        OaidManager.setOaid(outer, oaidInfo.oaid);
        OaidManager.setCurrentDuration(outer, oaidInfo.currentDuration);
        OaidManager.setAllDuration(outer, oaidInfo.allDuration);
        OaidManager.setLimitState(outer, oaidInfo.limitState);
        OaidManager.setAttemptTimes(outer, oaidInfo.attemptTimes);
        // The fields are set first, so the getters below read the values from this result.
        WebViewJsUtil.sendJsonParamToJs("_oaid", OaidManager.getOaid2(outer));
        SharedPreferenceManager.getInstance().putString2("oaid",
                OaidManager.getOaid2(outer));
        SharedPreferenceManager.getInstance().putString2("oaid_limit_solarengine_state",
                OaidManager.getLimitState(outer));
        SharedPreferenceManager.getInstance().putLong2("oaid_currenttime_duration",
                OaidManager.getCurrentDuration(outer));
        SharedPreferenceManager.getInstance().putLong2("oaid_all_duration",
                OaidManager.getAllDuration(outer));
        SharedPreferenceManager.getInstance().putInt2("oaid_attempt_times",
                OaidManager.getAttemptTimes(outer));
        // Released only after the preferences are written, so waiting tasks can read the stored
        // OAID.
        SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid");
    }
}
