/*
 * Holds the process-wide OAID state (the id, its limit state, timings and attempt count) and
 * decides where an id comes from. startGetOaid walks a fixed order of gates: privacy opt-out, an
 * id already set in memory, plugin presence, the stored cache, the config switch and a null
 * context. Each early exit records a limit state and marks both "oaid_first_call" and "oaid"
 * ready. Otherwise it hands the blocking plugin fetch to a worker thread, whose FetchCallback
 * fills these fields, persists them and marks "oaid" ready. The getters prefer in-memory values
 * and fall back to stored preferences.
 */
package app.oaid;

import android.content.Context;
import android.text.TextUtils;

import tracking.SolarEngine;
import tracking.LogReporter;

import analytics.config.SharedPreferenceManager;
import analytics.config.SdkLogger;
import analytics.config.ThreadPools;
import analytics.config.EngineUtils;
import web.bridge.WebViewJsUtil;

public class OaidManager {
    public static final String TAG = "OaidManager";

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see the
     * instance only once it is fully constructed.
     */
    public volatile static OaidManager instance;
    /**
     * Null until isLibraryAvailable first runs; after that it caches the first answer for the rest
     * of the process.
     */
    public Boolean libraryAvailable;
    /**
     * Written by updateOaid, FetchCallback and the cache reads; an empty or null value means no id
     * is known yet.
     */
    public volatile String oaid;
    public volatile long currentDuration;
    public volatile long allDuration;
    /**
     * Short tag for the id's state, such as "close", "privacyBlock", "unsupport", "disabled",
     * "contextNull", "open" or "failed", or a tag taken from a plugin error message.
     */
    public volatile String limitState;
    public volatile int attemptTimes;

    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    public void fetchOaid(final Context context) {
        startGetOaid(context);
    }

    /**
     * Returns "" when the user has opted out and ids may not be reported. Otherwise it returns the
     * in-memory id, backfilling a missing limit state as "close". Failing that, it returns the
     * stored id, which may be null and is cached in the field.
     */
    public String getOaidIfAllowed() {
        if (EngineUtils.isOptedOut() && !SolarEngine.getInstance().canReportIds()) {
            return "";
        }
        if (!TextUtils.isEmpty(oaid)) {
            if (TextUtils.isEmpty(limitState)) {
                limitState = "close";
                SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state",
                        limitState);
            }
            return oaid;
        }
        oaid = SharedPreferenceManager.getInstance().getString("oaid", null);
        return oaid;
    }

    /**
     * Accepts an id supplied from outside the plugin. The limit state becomes "close" even for an
     * empty id. Only a non-empty id is pushed to the web bridge and persisted, and persisting also
     * requires preferences to be initialized.
     */
    public void updateOaid(String newOaid) {
        this.oaid = newOaid;
        this.limitState = "close";
        if (!TextUtils.isEmpty(newOaid)) {
            WebViewJsUtil.sendJsonParamToJs("_oaid", oaid);
        }
        if (SharedPreferenceManager.getInstance().isInitialized() && !TextUtils.isEmpty(oaid)) {
            SharedPreferenceManager.getInstance().putString("oaid", oaid);
            SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state",
                    limitState);
        }
    }

    /**
     * Returns the in-memory count when it is positive. Otherwise it returns a positive stored
     * count and caches it for later calls. It returns zero when neither holds a positive count.
     */
    public int loadAttemptTimes() {
        if (attemptTimes > 0) {
            return attemptTimes;
        }
        int stored = SharedPreferenceManager.getInstance().getInt("oaid_attempt_times", 0);
        if (stored > 0) {
            attemptTimes = stored;
            return attemptTimes;
        }
        return 0;
    }

    /**
     * Resolves the limit state in this order: "" under the privacy block, then the in-memory
     * state, then "close" derived from a known id (and persisted), then the stored state, which
     * may be null.
     */
    public String resolveLimitState() {
        if (EngineUtils.isOptedOut() && !SolarEngine.getInstance().canReportIds()) {
            return "";
        }
        if (!TextUtils.isEmpty(limitState)) {
            return limitState;
        }
        if (!TextUtils.isEmpty(oaid)) {
            limitState = "close";
            SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state",
                    limitState);
            return limitState;
        }
        limitState = SharedPreferenceManager.getInstance().getString(
                "oaid_limit_solarengine_state", null);
        return limitState;
    }

    /**
     * Asks the bridge whether the plugin class loads, but only on the first call; a null field
     * marks that the check has not run yet.
     */
    public boolean isLibraryAvailable() {
        if (libraryAvailable == null) {
            libraryAvailable = OaidPluginBridge.getInstance().isPluginAvailable();
        }
        return libraryAvailable;
    }

    /**
     * Each early return below notifies both dependencies, so waiters are released even when no
     * fetch starts.
     */
    public final void startGetOaid(final Context context) {
        SdkLogger.debug(TAG, "getOaid start get oaid.");
        // The privacy gate comes first; it also clears the stored id so later cache reads cannot
        // return it.
        if (EngineUtils.isOptedOut() && !SolarEngine.getInstance().canReportIds()) {
            limitState = "privacyBlock";
            SharedPreferenceManager.getInstance().putString("oaid", null);
            SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state",
                    limitState);
            SdkLogger.debug(TAG,
                    "getOaid failed：OAID access blocked due to privacy compliance (GDPR/COPPA/KidsApp).");
            SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid_first_call");
            SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid");
            return;
        }

        // An id already set in memory, for example through updateOaid, takes precedence over the
        // plugin. Only the stored limit state is rewritten to "close"; the field keeps its current
        // value.
        if (!TextUtils.isEmpty(oaid)) {
            SdkLogger.debug(TAG, "getOaid success from set id = :" + oaid + " limitState:"
                    + limitState);
            SharedPreferenceManager.getInstance().putString("oaid", oaid);
            SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state",
                    "close");
            WebViewJsUtil.sendJsonParamToJs("_oaid", oaid);
            SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid_first_call");
            SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid");
            return;
        }

        // The stored cache is read only after this check, so without the plugin a cached id is not
        // used.
        if (!isLibraryAvailable()) {
            SdkLogger.debug(TAG, "getOaid failed：OAID library not found.");
            limitState = "unsupport";
            SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state",
                    limitState);
            LogReporter.create(20022)
                    .putString("class_name", "OaidManager")
                    .putString("function_name", "getOaid()")
                    .putString("record_msg", "OAID library not found")
                    .report();
            SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid_first_call");
            SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid");
            return;
        }

        // Both cached values are loaded, so a cached id keeps its recorded limit state.
        this.oaid = SharedPreferenceManager.getInstance().getString("oaid", null);
        this.limitState = SharedPreferenceManager.getInstance().getString(
                "oaid_limit_solarengine_state", null);
        if (!TextUtils.isEmpty(oaid)) {
            SdkLogger.debug(TAG, "getOaid cache oaid:" + oaid);
            WebViewJsUtil.sendJsonParamToJs("_oaid", oaid);
            if (TextUtils.isEmpty(limitState)) {
                limitState = "close";
                SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state",
                        limitState);
            }
            SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid_first_call");
            SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid");
            return;
        }

        // Fetching requires init params to be present with OAID enabled; missing params count as
        // disabled.
        boolean enableOaid = SolarEngine.getInstance().getInitParams() != null
                && SolarEngine.getInstance().getInitParams().isOaidEnabled();
        if (!enableOaid) {
            String message = "getOaid failed：OAID fetch skipped: disabled in config.";
            SdkLogger.debug(TAG, message);
            limitState = "disabled";
            SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state",
                    limitState);
            LogReporter.create(20022)
                    .putString("class_name", "OaidManager")
                    .putString("function_name", "getOaid()")
                    .putString("record_msg", "OAID disabled in config")
                    .report();

            SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid_first_call");
            SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid");
            return;
        }

        // Checked last among the gates, just before the work moves to another thread that needs
        // the context.
        if (context == null) {
            String message = "getOaid failed：context is null.";
            SdkLogger.debug(TAG, message);
            limitState = "contextNull";
            SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state",
                    limitState);
            LogReporter.create(20022)
                    .putString("class_name", "OaidManager")
                    .putString("function_name", "getOaid()")
                    .putString("record_msg", "context is null")
                    .report();

            SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid_first_call");
            SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid");
            return;
        }

        // The bridge blocks on latches through several waits, so it runs on a pool thread. In this
        // path "oaid" is marked ready later by FetchCallback, not here.
        ThreadPools.executeCommon(() -> requestOaid(context));
    }

    private void requestOaid(Context context) {
        OaidPluginBridge.getInstance().getOaidByLibrary(context, new FetchCallback(this));
    }

    /**
     * Maps a failure message to a limit state. It checks the two known phrases first, then the
     * first bracketed tag, then falls back to "failed"; every branch persists the state. For
     * example, a retry-exhausted message ending "Original reason: getOaidByReflect failed: oaid is
     * empty, [empty] " yields "empty".
     */
    public final void updateLimitState(String errorMessage) {
        try {
            boolean handled = false;
            String statusMessage = null;

            if (errorMessage != null) {
                if (errorMessage.contains("User_has_disabled_advertising_identifier")) {
                    limitState = "open";
                    handled = true;
                    SharedPreferenceManager.getInstance().putString(
                            "oaid_limit_solarengine_state", limitState);
                    statusMessage = "getOaid failed: User has disabled advertising identifier, set"
                            + " oaidLimitState to 'open'";
                } else if (errorMessage.contains("not_support_oaid_plugin_lib")) {
                    limitState = "unsupport";
                    handled = true;
                    SharedPreferenceManager.getInstance().putString(
                            "oaid_limit_solarengine_state", limitState);
                    statusMessage = "getOaid failed: OAID plugin lib not supported, set"
                            + " oaidLimitState to 'unsupport'";
                } else {
                    // The error message may carry the state tag in square brackets, e.g. "[empty]".
                    try {
                        // Searching for ']' from the '[' position makes the closing bracket follow
                        // the opening one. With "[]" or "[ ]" the trimmed tag is empty, so the
                        // state falls to "failed".
                        int start = errorMessage.indexOf('[');
                        int end = errorMessage.indexOf(']', start);
                        if (start != -1 && end != -1 && end > start) {
                            String extracted = errorMessage.substring(start + 1, end).trim();
                            if (!TextUtils.isEmpty(extracted)) {
                                limitState = extracted;
                                handled = true;
                                SharedPreferenceManager.getInstance().putString(
                                        "oaid_limit_solarengine_state", limitState);
                                SdkLogger.debug(TAG, "getOaid failed: Extracted oaidLimitState from"
                                        + " error message: '" + limitState + "'");
                            }
                        }
                    } catch (Exception ex) {
                        SdkLogger.errorWithException(TAG,
                                "Failed to extract oaidLimitState from error message", ex);
                    }

                    if (!handled) {
                        limitState = "failed";
                        SharedPreferenceManager.getInstance().putString(
                                "oaid_limit_solarengine_state", limitState);
                        statusMessage = "getOaid failed: Could not extract specific state, set"
                                + " oaidLimitState to 'failed'. Error: " + errorMessage;
                    }
                }
            } else {
                // A null message has no tag to parse, so it maps straight to "failed".
                limitState = "failed";
                SharedPreferenceManager.getInstance().putString("oaid_limit_solarengine_state",
                        limitState);
                statusMessage = "getOaid failed: Error message is null, set oaidLimitState to"
                        + " 'failed'";
            }

            if (!TextUtils.isEmpty(statusMessage)) {
                SdkLogger.debug(TAG, statusMessage);
            }
        } catch (Exception e) {
            // Unexpected exceptions are only logged; limitState keeps whatever value it was last
            // set to.
            SdkLogger.errorWithException(TAG, "updateOaidLimitState Failed  error message", e);
        }
    }
}
