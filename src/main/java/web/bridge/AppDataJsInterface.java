/*
 * Answers a JavaScript request from an H5 page with the app's analytics data. The page calls
 * getSEAppData with a scheme URL that names a callback. The method checks the scheme, takes the
 * callback name through UrlParser and keeps it in jsFunction. It then builds a JSON string of SDK
 * ids and device properties with buildAppDataJson, and has WebViewJsUtil evaluate a call of that
 * callback in the stored webView. webView has to be set first, which WebViewJsUtil's init methods
 * do; otherwise the data is built but never sent.
 */
package web.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.SolarEngine;
import tracking.LogReporter;

import analytics.config.DeviceInfo;
import analytics.config.NetworkUtil;
import analytics.config.SdkLogger;
import analytics.config.ValueUtil;
import sdk.engine.SdkVersion;
import sdk.engine.SolarEngineConfig;

/**
 * 用于为H5页面设定应用内的数据
 */
public final class AppDataJsInterface {

    /**
     * 日志TAG
     */
    public static final String TAG = "SEJsAppInterface";

    /**
     * 获取SE App的Data Scheme，小写，用于和H5交互
     */
    public static final String SCHEME_GET_APP_DATA = "sesdk://interface/getSEAppData";

    /**
     * js的方法名
     */
    public String jsFunction;

    /**
     * WebView或X5WebView对象
     */
    public Object webView;

    /**
     * 构造方法
     */
    public AppDataJsInterface() {
    }

    /**
     * 返回 js Function
     *
     * @return jsFunction
     */
    public String getJsFunction() {
        return this.jsFunction;
    }

    /**
     * 返回webView对象
     *
     * @return webView
     */
    public Object getWebView() {
        return webView;
    }

    /**
     * js 动态调用的方法
     * @param scheme url
     */
    @JavascriptInterface
    public void getSEAppData(String scheme) {
        SdkLogger.debug(TAG, "get Js scheme:" + scheme);

        // errMsg holds the reason a request is rejected. Every rejection falls through to the
        // shared error log and report at the end, while an accepted callback name returns early.
        String errMsg = "";
        if (ValueUtil.isEmpty(scheme)) {
            errMsg = "get Js scheme is null";
        } else if (!scheme.startsWith(SCHEME_GET_APP_DATA)) {
            errMsg = "scheme is illegal";
        } else {
            // The callback name comes back only when the funcName value has identifier characters
            // and dots. Anything else yields an empty string, which is rejected below, so only
            // such names are ever put into the evaluated code.
            final String jsFunc = UrlParser.extractFuncName(scheme);
            if (!ValueUtil.isEmpty(jsFunc)) {
                // Kept before the data is sent, so that sendJsonParamToJs and sendPropertiesToJs
                // in WebViewJsUtil can later call the same callback.
                this.jsFunction = jsFunc;
                LogReporter.create(20011)
                        .putString("class_name", TAG)
                        .putString("function_name", "getSEAppData()")
                        .putString("record_msg", "get js request success! jsFunction :" + jsFunc)
                        .putInt("retry", 0)
                        .report();

                final String appData = buildAppDataJson();
                if (ValueUtil.isNotEmpty(appData)) {
                    // JSONObject.quote makes the JSON a JavaScript string literal, so the callback
                    // receives a string to parse rather than an object. For example, callback cb
                    // and data {"_out":1} give cb("{\"_out\":1}").
                    final String jsCode = jsFunc + "(" + JSONObject.quote(appData) + ")";
                    // Without a registered webView nothing is sent and no success report is made,
                    // although the callback name has already been stored.
                    if (ValueUtil.isNotNull(this.webView)) {
                        LogReporter.create(20012)
                            .putString("class_name", TAG)
                            .putString("function_name", "getSEAppData()")
                            .putString("record_msg", "send appData to js success! jsCode :" + jsCode)
                            .putInt("retry", 0)
                            .report();

                        WebViewJsUtil.evaluateJs(this.webView, jsCode);
                    }
                } else {
                    LogReporter.create(20013)
                        .putString("class_name", TAG)
                        .putString("function_name", "getSEAppData()")
                        .putString("record_msg", "send appData to js failed! app data compose failed!")
                        .putInt("retry", 0)
                        .report();
                }
                // Returns here even when the payload was empty, so that case gets only the 20013
                // report and skips the shared error log below.
                return;
            }  else {
                errMsg = "js function is null";
            }
        }

        // Reached only by the three rejections above: empty scheme, wrong prefix, or no valid
        // callback name.
        SdkLogger.error(TAG, errMsg);
        LogReporter.create(20010)
                .putString("class_name", TAG)
                .putString("function_name", "getSEAppData()")
                .putString("record_msg", errMsg)
                .putInt("retry", 0)
                .report();
    }

    /**
     * Builds the payload from SolarEngine's state and from DeviceInfo. Top-level ids are added
     * only when they are non-empty, while device and app fields go into a nested properties
     * object. A JSONException turns the whole result into an empty string rather than partial
     * JSON, and getSEAppData tests for that empty string.
     */
    public final String buildAppDataJson() {
        String appData = "";
        JSONObject jsonObj = null;
        try {
            SolarEngine solarEngineImpl = SolarEngine.getInstance();
            Context context = solarEngineImpl.getAppContext();
            jsonObj = new JSONObject();

            String appKey = SolarEngine.getInstance().getAppId();
            if (ValueUtil.isNotEmpty(appKey)) {
                jsonObj.put("_appkey", appKey);
            }

            String accountId = solarEngineImpl.getAccountId();
            if (ValueUtil.isNotEmpty(accountId)) {
                jsonObj.put("_account_id", accountId);
            }

            String visitorId = solarEngineImpl.getVisitorId();
            if (ValueUtil.isNotEmpty(visitorId)) {
                jsonObj.put("_visitor_id", visitorId);
            }

            String sessionId = solarEngineImpl.getSessionId();
            if (ValueUtil.isNotEmpty(sessionId)) {
                jsonObj.put("_session_id", sessionId);
            }

            String uuid = solarEngineImpl.getUuid();
            if (ValueUtil.isNotEmpty(uuid)) {
                jsonObj.put("_uuid", uuid);
            }

            String providerId = solarEngineImpl.getIdProvider().getIdentifier();
            if (ValueUtil.isNotEmpty(providerId)) {
                jsonObj.put("", providerId);
            }
            String androidId = solarEngineImpl.getIdCollector().getAndroidId(context);
            if (ValueUtil.isNotEmpty(androidId)) {
                jsonObj.put("_android_id", androidId);
            }

            jsonObj.put("_package_type", 1);

            // _distinct_id_type is sent only together with a non-empty _distinct_id, and both are
            // read from the same distinct-id manager.
            String distinctId = solarEngineImpl.getDistinctIdManager().getDistinctId();
            if (!TextUtils.isEmpty(distinctId)) {
                jsonObj.put("_distinct_id", distinctId);
                jsonObj.put("_distinct_id_type", solarEngineImpl.getDistinctIdManager().getDistinctIdType());
            }

            // _out is the moment this payload is built, in epoch milliseconds; _upt is the start
            // time that SolarEngine holds.
            long currentTime = System.currentTimeMillis();
            jsonObj.put("_out", currentTime);

            jsonObj.put("_upt", SolarEngine.getInstance().getStartTime());

            JSONObject propertiesObj = new JSONObject();
            // Language, locale, time zone, screen size and network type are sent only when the
            // init params enable them; before init params are set they are sent, as by default.
            SolarEngineConfig initParams = SolarEngine.getInstance().getInitParams();
            if (initParams == null || initParams.isLanguageEnabled()) {
                String language = DeviceInfo.getLanguage();
                propertiesObj.put("_language", language);
            }

            if (initParams == null || initParams.isLocaleEnabled()) {
                String locale = DeviceInfo.getLocale();
                propertiesObj.put("_locale", locale);
            }

            if (initParams == null || initParams.isTimeZoneEnabled()) {
                String timeZone = DeviceInfo.getTimeZone();
                propertiesObj.put("_time_zone", timeZone);
            }

            // Manufacturer is the only property here that is skipped when empty; the other fields
            // are put exactly as DeviceInfo returns them.
            String manufacturer = DeviceInfo.getManufacturer();
            if (ValueUtil.isNotEmpty(manufacturer)) {
                propertiesObj.put("_manufacturer", manufacturer);
            }

            propertiesObj.put("_platform", 1);

            String osVersion = DeviceInfo.getOsVersion();
            propertiesObj.put("_os_version", osVersion);

            if (initParams == null || initParams.isScreenSizeEnabled()) {
                int screenHeight = DeviceInfo.getScreenHeight(context);
                propertiesObj.put("_screen_height", screenHeight);

                int screenWidth = DeviceInfo.getScreenWidth(context);
                propertiesObj.put("_screen_width", screenWidth);
            }

            String deviceModel = DeviceInfo.getDeviceModel();
            propertiesObj.put("_device_model", deviceModel);

            // Tablets are reported as 2 and all other devices as 1.
            int deviceType = DeviceInfo.isTablet(context) ? 2 : 1;
            propertiesObj.put("_device_type", deviceType);

            if (initParams == null || initParams.isNetworkTypeEnabled()) {
                int networkType = NetworkUtil.getNetworkState(context);
                propertiesObj.put("_network_type", networkType);
            }

            String appVersion = DeviceInfo.getAppVersionName(context);
            propertiesObj.put("_app_version", appVersion);

            // The version code is sent as a string, unlike the numeric screen, device-type and
            // network fields.
            String appVersionCode = String.valueOf(DeviceInfo.getAppVersionCode(context));
            propertiesObj.put("_app_version_code", appVersionCode);

            String pkgName = DeviceInfo.getPackageName(context);
            propertiesObj.put("_package_name", pkgName);

            String appName = DeviceInfo.getAppName(context);
            propertiesObj.put("_app_name", appName);

            // A channel set on SolarEngine takes precedence; when it is empty, the value
            // DeviceInfo reads under the key passed here is used instead.
            String channel = SolarEngine.getInstance().getChannel();
            if (ValueUtil.isEmpty(channel)) {
                channel = DeviceInfo.getAppChannel(context, "UMENG_CHANNEL");
            }
            propertiesObj.put("_channel", channel);

            propertiesObj.put("_lib", 1);

            propertiesObj.put("_lib_version", SdkVersion.VERSION);

            propertiesObj.put("_os_type", DeviceInfo.getOsType());

            jsonObj.put("properties", propertiesObj);
        } catch (JSONException e) {
            // Dropping jsonObj makes the method return "", so getSEAppData reports a compose
            // failure instead of sending half-built data.
            SdkLogger.errorWithException(TAG, "json parse err", e);
            jsonObj = null;
        }
        if (!ValueUtil.isNull(jsonObj)) {
            appData = jsonObj.toString();
        }
        return appData;
    }

    /**
     * 设置webView或X5WebView对象
     *
     * @param webView webView或X5WebView对象
     */
    public void setWebView(Object webView) {
        // Takes Object so that both the platform WebView and the X5 WebView fit; evaluateJs
        // chooses the path by the view's runtime type.
        this.webView = webView;
    }
}
