/*
 * Loads a server-delivered settings JSON object, caches it in shared preferences under
 * "setting_data", and applies parts of it to domain routing, GDPR, 2G reporting and event
 * reporting. init first restores and applies the cached copy, then asks the server again when
 * nothing usable is held or the refresh interval has passed. The reply reaches handleResponse
 * through onSettingResponse, which replaces settingsData, persists it and reapplies it through
 * updateSettingInfo. The typed getters read whichever copy settingsData holds at that moment and
 * fall back to the caller's default while it is null. The time stored under "setting_request_time"
 * when a request is enqueued is what isValidInterval measures against.
 */
package setting;

import android.content.Context;
import android.text.TextUtils;

import com.reyun.solar.engine.network.VolleyError;

import app.network.Request;

import app.network2.RequestQueues;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.DomainNameManager;
import tracking.SolarEngine;

import analytics.config.AnalyticsConstants;
import analytics.config.DeviceInfo;
import analytics.config.EngineUtils;
import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;
import analytics.config.ValueUtil;

public class SettingManager {

    /**
     * Double-checked locking: volatile makes the fully constructed instance visible to threads
     * that skip the synchronized block.
     */
    public static volatile SettingManager INSTANCE;
    /**
     * Last applied settings, restored from cache in init or replaced in handleResponse. It stays
     * null until one of those succeeds, and while null every getter returns its default.
     * handleResponse assigns it without taking the lock, and volatile keeps the new reference
     * visible to the synchronized getters.
     */
    public volatile JSONObject settingsData;
    public static final String TAG = "SettingManager";
    /**
     * JSON keys of the settings object. updateSettingInfo reads the blacklist, domain, GDPR and 2G
     * keys directly, while SETTING_INTERVAL, SETTING_TIMEOUT and TCP_TIMEOUT are read in this
     * document through the typed getters.
     */
    public static final String DEBUG_MODEL_BLACK_LIST = "debugModelBlackList";
    public static final String RECEIVER_DOMAIN = "receiverDomain";
    public static final String RULE_DOMAIN = "ruleDomain";
    public static final String RECEIVER_SDK_LOG_DOMAIN = "receiverSDKLogDomain";
    public static final String TCP_RECEIVER_DOMAIN = "tcpReceiverDomain";
    public static final String TCP_RULE_DOMAIN = "tcpRuleDomain";
    public static final String TCP_GATEWAY_DOMAIN = "tcpGatewayDomain";
    public static final String SETTING_INTERVAL = "settingInterval";
    public static final String ENABLE_TCP = "enableTcp";
    public static final String SETTING_TIMEOUT = "settingTimeout";
    public static final String EVENT_POLLING_INTERVAL = "eventPollingInterval";
    public static final String ALLOW_LOG_EVENT_STORAGE = "allowLogEventStorage";
    public static final String DISABLE_RECORD_LOG = "disableRecordLog";
    public static final String RECEIVER_TIMEOUT = "receiverTimeout";
    public static final String TCP_TIMEOUT = "tcpTimeout";
    public static final String ATT_VALIDITY = "attValidity";
    public static final String ATT_RETRY_LIMIT = "attRetryLimit";
    public static final String ATT_TIMEOUT = "attTimeout";
    public static final String IS_ENABLE_2G_REPORTING = "isEnable2GReporting";
    public static final String OAID_TIMEOUT = "oaidTimeout";
    public static final String OAID_RETRY_TIMES = "oaidRetryTimes";
    public static final String GAID_TIMEOUT = "gaidTimeout";
    public static final String GAID_RETRY_TIMES = "gaidRetryTimes";
    public static final String DISABLE_REPORT_EVENT = "disableReportEvent";
    public static final String RULE_TIMEOUT = "ruleTimeout";
    public static final String RULE_INTERVAL = "ruleInterval";
    public static final String RULE_POLLING_MIN_RANGE = "rulePolingMinRange";
    public static final String RULE_POLLING_MAX_RANGE = "rulePolingMaxRange";
    public static final String IS_GDPR = "isGDPR";
    public static final String FLUSH_BULK_SIZE = "flushBulkSize";


    private SettingManager() {
    }

    public static SettingManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SettingManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SettingManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Synchronized, so concurrent calls run one after another on this instance. With custom true,
     * settingsData is left as it was (null on a fresh instance), so the getters keep returning
     * their defaults.
     */
    public synchronized void init(boolean custom) {
        // custom 为 true 时 不请求配置
        if (custom){
            SdkLogger.debug(TAG, "custom is true, setting freezing");
            return;
        }
        // 将本地配置添加到内存中
        String settingRawData = SharedPreferenceManager.getInstance().getString("setting_data", "");
        if (!TextUtils.isEmpty(settingRawData)) {
            try {
                SdkLogger.debug(TAG, "Local cached Setting: " + settingRawData);
                // The cache is applied before any request, so domains and flags take effect at
                // once. A parse or apply failure resets settingsData to null, which forces the
                // server request below.
                settingsData = new JSONObject(settingRawData);
                updateSettingInfo(settingsData);
            } catch (Exception e) {
                SdkLogger.errorWithException(TAG, "init Exception", e);
                settingsData = null;
            }
        }
        // 两个条件去请求服务端配置:
        // 1. 内存中没有数据
        // 2. 内存中有数据但请求间隔已经到了
        if (settingsData == null || settingsData.length() == 0 || isValidInterval()) {
            SdkLogger.debug(TAG, "start request setting from server by setting = " +
                    (settingsData==null?"null":(settingsData.length()==0?"empty":settingsData.toString())) +
                    " or isValidInterval = " + isValidInterval());
            requestSettingFromServer();
        }
    }

    /**
     * True once more than settingInterval seconds have passed since the last request was enqueued.
     * Example: settingInterval 600 gives 600,000 ms, so a request at T allows the next after
     * T+600,000. With no stored time, lastTime is 0 and the result is true. The interval comes
     * from settingsData, so a cached settingInterval decides when the cache is refreshed.
     */
    public final boolean isValidInterval() {
        // 取出上次请求setting时的时间
        long lastTime = SharedPreferenceManager.getInstance().getLong("setting_request_time", 0L);
        long current = System.currentTimeMillis();
        long interval = getLong(SETTING_INTERVAL, 60 * 60) * 1000; // Default 1 hour
        return current - lastTime > interval;
    }

    /**
     * Holds the app key, plus the stored distinct id only when it is non-empty. A JSONException is
     * logged and the partly filled object is still returned.
     */
    public final JSONObject buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_appkey", SolarEngine.getInstance().getAppId());
            final String distinctId = SharedPreferenceManager.getInstance().getString(AnalyticsConstants.SettingsKeys.DISTINCT_ID, "");
            if (ValueUtil.isNotEmpty(distinctId)) {
                jsonObject.put("_distinct_id", distinctId);
            }
        } catch (JSONException e) {
            SdkLogger.errorWithException(TAG, "buildRequestBody JSONException", e);
        }
        return jsonObject;
    }

    public final void requestSettingFromServer() {
        try {
            JSONObject requestBody = buildRequestBody();
            SettingRequest settingRequest = buildRequest(EngineUtils.getCommonParams(), requestBody);
            RequestQueues.getTertiaryQueue().add(settingRequest);
            // The time is stored once the request is enqueued, not when it succeeds, so a failed
            // request still delays the next interval-driven refresh. An exception thrown earlier
            // skips this line, and no time is stored.
            SharedPreferenceManager.getInstance().putLong("setting_request_time", System.currentTimeMillis());
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "requestSettingFormServer Exception", e);
        }
    }

    /**
     * Failure is routed to onErrorResponse and success to onSettingResponse. The common params
     * become the headers, the form params are an empty map, and encryption, gzip and signing are
     * switched on.
     */
    public final SettingRequest buildRequest(Map<String, String> header, JSONObject body) {
        SettingRequest req = new SettingRequest(
                body, (error, request) -> onErrorResponse(error, request), this::onSettingResponse);
        //请求强制加密
        req.setEncryptEnabled(true);
        // 请求体 gzip 压缩
        req.setGzipEnabled(true);
        // 请求签名标记
        req.setSignEnabled(true);
        //请求头
        req.setHeaders(header);
        req.setParams(Collections.<String, String>emptyMap());
        return req;
    }

    /**
     * Response bytes are logged as a decimal array through Arrays.toString, or as "null" when
     * there is no network response. Nothing is retried or stored here, so the previous settings
     * remain in effect.
     */
    public static void onErrorResponse(VolleyError error, Request request) {
        logInfo("requestSetting onErrorResponse: "
                + " response = " + (error.networkResponse == null ? "null" : Arrays.toString(error.networkResponse.data))
                + " error = " + error);
    }

    private void onSettingResponse(JSONObject response, Request request) {
        handleResponse(response);
    }

    /**
     * Only the "data" child object is kept. If it is missing or not an object, the previous
     * settings stay untouched. The new object is put in memory and persisted before it is applied,
     * so an apply failure, which updateSettingInfo catches, does not undo the storage.
     */
    public final void handleResponse(JSONObject response) {
        // 响应为空 不处理
        if (response == null) {
            logInfo("requestSetting onResponse: response is null");
            return;
        }

        JSONObject settingResponse = response.optJSONObject("data");

        if (settingResponse == null) {
            logInfo("requestSetting onResponse: settingResponse is null");
            return;
        }

        SdkLogger.debug(TAG, "requestSetting onResponse: settingResponse = " + settingResponse);

        settingsData = settingResponse;

        SharedPreferenceManager.getInstance().putString("setting_data", settingResponse.toString());

        updateSettingInfo(settingResponse);
    }

    /**
     * 根据配置更新各项设置
     */
    public final void updateSettingInfo(JSONObject settingResponse) {
        // One try covers every step, so an exception in one apply method skips all the later ones.
        // The TCP receiver and gateway steps each check isTcpEnabled in opposite ways, so only one
        // of them sets the RECEIVER_DEBUG and RECEIVER TCP hosts.
        try {
            applyDebugModelBlackList(settingResponse);
            applyReceiverDomain(settingResponse);
            applyRuleDomain(settingResponse);
            applyReceiverSdkLogDomain(settingResponse);
            applyTcpReceiverDomain(settingResponse);
            applyTcpRuleDomain(settingResponse);
            applyTcpGatewayDomain(settingResponse);
            applyGdpr(settingResponse);
            applyEnable2GReporting(settingResponse);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "updateSettingInfo Exception:", e);
        }
    }

    /**
     * The value is a list of version names separated by '&'. If the app's version name equals any
     * entry, event reporting is turned off and the debug receiver path is replaced. Example:
     * "1.0&1.2" with app version 1.2 disables reporting. No match leaves reporting as it was,
     * because nothing here turns it back on.
     */
    public static void applyDebugModelBlackList(JSONObject settingResponse) {
        if (settingResponse.has(DEBUG_MODEL_BLACK_LIST)) {
            String debugModelBlackList = settingResponse.optString(DEBUG_MODEL_BLACK_LIST);
            Context appContext = SolarEngine.getInstance().getAppContext();
            try {
                if (ValueUtil.isNotEmpty(debugModelBlackList)) {
                    String[] versionNameList = debugModelBlackList.split("&");
                    // 上下文不为null且黑名单长度大于0
                    if (ValueUtil.isNotNull(appContext) && versionNameList.length > 0) {
                        // 取出应用的当前版本号
                        final String appVersionName = DeviceInfo.getAppVersionName(appContext);
                        for (String blackVersionName : versionNameList) {
                            // 当前版本号不为空且当前版本号与黑名单上的版本号一样
                            if (ValueUtil.isNotEmpty(appVersionName) && blackVersionName.equals(appVersionName)) {
                                SolarEngine.getInstance().setReportEventEnabled(false);
                                DomainNameManager.getInstance().updatePathFromSetting(DomainNameManager.TYPE_RECEIVER_DEBUG, "datareceiver/receive/v1/api");
                            }
                        }
                    }

                }
            } catch (Exception e) {
                SdkLogger.errorWithException(TAG, "debugModelBlackList Exception:", e);
            }
        }
    }

    /**
     * A single receiverDomain value sets the ATTR, RECEIVER_DEBUG and DEEPLINK domain types, so
     * they always move together.
     */
    public static void applyReceiverDomain(JSONObject settingResponse) {
        if (settingResponse.has(RECEIVER_DOMAIN)) {
            final String domain = settingResponse.optString(RECEIVER_DOMAIN);
            DomainNameManager.getInstance().updateDomainFromSetting(DomainNameManager.TYPE_ATTR, domain);
            DomainNameManager.getInstance().updateDomainFromSetting(DomainNameManager.TYPE_RECEIVER_DEBUG, domain);
            DomainNameManager.getInstance().updateDomainFromSetting(DomainNameManager.TYPE_DEEPLINK, domain);
        }
    }

    /**
     * A single ruleDomain value sets both the RULE_GLOBAL and RULE_GET domain types.
     */
    public static void applyRuleDomain(JSONObject settingResponse) {
        if (settingResponse.has(RULE_DOMAIN)) {
            final String domain = settingResponse.optString(RULE_DOMAIN);
            DomainNameManager.getInstance().updateDomainFromSetting(DomainNameManager.TYPE_RULE_GLOBAL, domain);
            DomainNameManager.getInstance().updateDomainFromSetting(DomainNameManager.TYPE_RULE_GET, domain);
        }
    }

    public static void applyReceiverSdkLogDomain(JSONObject settingResponse) {
        if (settingResponse.has(RECEIVER_SDK_LOG_DOMAIN)) {
            final String domain = settingResponse.optString(RECEIVER_SDK_LOG_DOMAIN);
            DomainNameManager.getInstance().updateDomainFromSetting(DomainNameManager.TYPE_RECEIVER, domain);
        }
    }

    public static void applyTcpReceiverDomain(JSONObject settingResponse) {
        if (settingResponse.has(TCP_RECEIVER_DOMAIN)) {
            final String tcpHost = settingResponse.optString(TCP_RECEIVER_DOMAIN);
            // TYPE_ATTR always takes the TCP receiver host, whether or not TCP is enabled.
            DomainNameManager.getInstance().updateTcpHostFromSetting(DomainNameManager.TYPE_ATTR, tcpHost);
            // 如果开启tcp，则同时更新 2 和 3 的地址。
            // 否则由 tcpGatewayDomain 更新
            if (EngineUtils.isTcpEnabled()) {
                DomainNameManager.getInstance().updateTcpHostFromSetting(DomainNameManager.TYPE_RECEIVER_DEBUG, tcpHost);
                DomainNameManager.getInstance().updateTcpHostFromSetting(DomainNameManager.TYPE_RECEIVER, tcpHost);
            }
        }
    }

    /**
     * A single tcpRuleDomain value sets the TCP host for both RULE_GLOBAL and RULE_GET.
     */
    public static void applyTcpRuleDomain(JSONObject settingResponse) {
        if (settingResponse.has(TCP_RULE_DOMAIN)) {
            final String tcpHost = settingResponse.optString(TCP_RULE_DOMAIN);
            DomainNameManager.getInstance().updateTcpHostFromSetting(DomainNameManager.TYPE_RULE_GLOBAL, tcpHost);
            DomainNameManager.getInstance().updateTcpHostFromSetting(DomainNameManager.TYPE_RULE_GET, tcpHost);
        }
    }

    public static void applyTcpGatewayDomain(JSONObject settingResponse) {
        if (settingResponse.has(TCP_GATEWAY_DOMAIN)) {
            final String tcpHost = settingResponse.optString(TCP_GATEWAY_DOMAIN);
            // 当tcp开启时，2 和 3 的地址由 tcpReceiverDomain 更新
            if (!EngineUtils.isTcpEnabled()) {
                DomainNameManager.getInstance().updateTcpHostFromSetting(DomainNameManager.TYPE_RECEIVER_DEBUG, tcpHost);
                DomainNameManager.getInstance().updateTcpHostFromSetting(DomainNameManager.TYPE_RECEIVER, tcpHost);
            }
        }
    }

    /**
     * Any nonzero integer marks a GDPR area. The old flag is read before the setter runs, because
     * only a change from GDPR to non-GDPR triggers recheckDeviceIds. A change the other way only
     * updates the flag.
     */
    public static void applyGdpr(JSONObject settingResponse) {
        if (settingResponse.has(IS_GDPR)) {
            // 响应非 0 是 GDPR 地区
            boolean isGdprNew = settingResponse.optInt(IS_GDPR, 0) != 0;
            boolean isGdprOld = SolarEngine.getInstance().isGdprArea(); // 更新前的配置
            SolarEngine.getInstance().getInitParams().setGdprArea(isGdprNew);
            if (isGdprOld && !isGdprNew) {
                // 由 GDPR 变为非 GDPR 时重新检查设备 ID
                SolarEngine.getInstance().recheckDeviceIds();
            }
        }
    }

    /**
     * Only exactly 1 enables 2G reporting, so 0 or 2 both disable it. When the key is absent, the
     * current setting is left unchanged.
     */
    public static void applyEnable2GReporting(JSONObject settingResponse) {
        if (settingResponse.has(IS_ENABLE_2G_REPORTING)){
            // 1 是 允许2G上报
            int enable2GReporting = settingResponse.optInt(IS_ENABLE_2G_REPORTING, 1);
            SolarEngine.getInstance().getInitParams().setEnable2GReporting(enable2GReporting == 1);
        }
    }

    public static void logInfo(String info) {
        SdkLogger.debug(TAG, info);
    }

    /**
     * The getters lock on the instance and return the default when no settings are held. optLong,
     * optInt, optBoolean and optString also return the default when the key is missing or its
     * value cannot be converted.
     */
    public synchronized long getLong(String key, long defaultValue) {
        if (settingsData == null) {
            return defaultValue;
        }
        return settingsData.optLong(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        if (settingsData == null) {
            return defaultValue;
        }
        return settingsData.optInt(key, defaultValue);
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        if (settingsData == null) {
            return defaultValue;
        }
        return settingsData.optBoolean(key, defaultValue);
    }

    public synchronized String getString(String key, String defaultValue) {
        if (settingsData == null) {
            return defaultValue;
        }
        return settingsData.optString(key, defaultValue);
    }

    /**
     * Returns the live object held in settingsData, so changes a caller makes to it show up in
     * every getter.
     */
    public synchronized JSONObject getSettings() {
        return settingsData;
    }
}
