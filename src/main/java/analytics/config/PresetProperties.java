/*
 * Builds a JSON object of preset properties: engine and device identifiers, locale, screen and OS
 * data from DeviceInfo, app metadata and SDK constants, all under keys starting with "_". Most
 * string values are added only when non-empty, while _platform, _device_type, _app_version_code,
 * _lib, _lib_version and _os_type are written unconditionally. Several groups depend on
 * init-params switches, which this method reads without a null check.
 */
package analytics.config;

import android.content.Context;

import org.json.JSONObject;

import app.oaid.OaidManager;
import tracking.SolarEngine;

public class PresetProperties {
    private PresetProperties(){}

    public static JSONObject buildPresetProperties() {
        // properties stays null only if getting the engine instance or app context throws. A
        // failure after that point returns the object filled up to the exception, not null.
        JSONObject properties = null;
        try {
            Context context = SolarEngine.getInstance().getAppContext();
            properties = new JSONObject();
            String appKey = SolarEngine.getInstance().getAppId();
            if (ValueUtil.isNotEmpty(appKey)) {
                properties.put("_appkey", appKey);
            }
            String distinctId = SolarEngine.getInstance().getDistinctIdManager().getDistinctId();
            if (ValueUtil.isNotEmpty(distinctId)) {
                properties.put("_distinct_id", distinctId);
            }
            String imei = SolarEngine.getInstance().getIdCollector().getImei(context);
            if (ValueUtil.isNotEmpty(imei)) {
                properties.put("_imei", imei);
            }
            String imei2 = SolarEngine.getInstance().getIdCollector().getImei2(context);
            if (ValueUtil.isNotEmpty(imei2)) {
                properties.put("_imei2", imei2);
            }
            String oaid = OaidManager.getInstance().getOaidIfAllowed();
            if (ValueUtil.isNotEmpty(oaid)) {
                properties.put("_oaid", oaid);
            }
            String androidId = SolarEngine.getInstance().getIdCollector().getAndroidId(context);
            if (ValueUtil.isNotEmpty(androidId)) {
                properties.put("_android_id", androidId);
            }
            // getInitParams() is used directly here, so null init params throw, and the catch
            // returns the partial object without _ua and all later keys.
            if (SolarEngine.getInstance().getInitParams().isUserAgentEnabled()) {
                String sysUa = SolarEngine.getInstance().getIdCollector().getUserAgent();
                if (ValueUtil.isNotEmpty(sysUa)) {
                    properties.put("_ua", sysUa);
                }
            }
            String manufacturer = DeviceInfo.getManufacturer();
            if (ValueUtil.isNotEmpty(manufacturer)) {
                properties.put("_manufacturer", manufacturer);
            }
            String accountId = SolarEngine.getInstance().getAccountId();
            if (ValueUtil.isNotEmpty(accountId)) {
                properties.put("_account_id", accountId);
            }
            String visitorId = SolarEngine.getInstance().getVisitorId();
            if (ValueUtil.isNotEmpty(visitorId)) {
                properties.put("_visitor_id", visitorId);
            }
            String sessionId = SolarEngine.getInstance().getSessionId();
            if (ValueUtil.isNotEmpty(sessionId)) {
                properties.put("_session_id", sessionId);
            }
            String uuid = SolarEngine.getInstance().getUuid();
            if (ValueUtil.isNotEmpty(uuid)) {
                properties.put("_uuid", uuid);
            }
            // These switches repeat the checks inside DeviceInfo.getLanguage, getLocale and
            // getTimeZone; each of those returns "" when off, which would also leave the key out.
            if (SolarEngine.getInstance().getInitParams().isLanguageEnabled()) {
                String language = DeviceInfo.getLanguage();
                if (ValueUtil.isNotEmpty(language)) {
                    properties.put("_language", language);
                }
            }
            if (SolarEngine.getInstance().getInitParams().isLocaleEnabled()) {
                String locale = DeviceInfo.getLocale();
                if (ValueUtil.isNotEmpty(locale)) {
                    properties.put("_locale", locale);
                }
            }
            if (SolarEngine.getInstance().getInitParams().isTimeZoneEnabled()) {
                String timeZone = DeviceInfo.getTimeZone();
                if (ValueUtil.isNotEmpty(timeZone)) {
                    properties.put("_time_zone", timeZone);
                }
            }
            properties.put("_platform", AnalyticsConstants.SdkConstants.PLATFORM_TYPE);
            String osVersion = DeviceInfo.getOsVersion();
            if (ValueUtil.isNotEmpty(osVersion)) {
                properties.put("_os_version", osVersion);
            }
            // Height and width are written even when 0, which DeviceInfo returns for a null
            // context or a failed lookup.
            if (SolarEngine.getInstance().getInitParams().isScreenSizeEnabled()) {
                properties.put("_screen_height", DeviceInfo.getScreenHeight(context));
                properties.put("_screen_width", DeviceInfo.getScreenWidth(context));
            }
            if (SolarEngine.getInstance().getInitParams().isDensityEnabled()) {
                // Density is written as a number, with 0 meaning it could not be read.
                properties.put("_density", DeviceInfo.getDensity(context));
            }
            String deviceModel = DeviceInfo.getDeviceModel();
            if (ValueUtil.isNotEmpty(deviceModel)) {
                properties.put("_device_model", deviceModel);
            }
            // 2 marks a tablet under DeviceInfo.isTablet's large-screen rule; 1 covers everything
            // else, including a null context.
            properties.put("_device_type", DeviceInfo.isTablet(context)? 2: 1);
            String appVersion = DeviceInfo.getAppVersionName(context);
            if (ValueUtil.isNotEmpty(appVersion)) {
                properties.put("_app_version", appVersion);
            }
            // Written even when DeviceInfo returns -1 for a failed lookup.
            properties.put("_app_version_code", DeviceInfo.getAppVersionCode(context));
            String packageName = DeviceInfo.getPackageName(context);
            if (ValueUtil.isNotEmpty(packageName)) {
                properties.put("_package_name", packageName);
            }
            String appName = DeviceInfo.getAppName(context);
            if (ValueUtil.isNotEmpty(appName)) {
                properties.put("_app_name", appName);
            }
            String channel = SolarEngine.getInstance().getChannel();
            if (ValueUtil.isNotEmpty(channel)) {
                properties.put("_channel", channel);
            }
            properties.put("_lib", AnalyticsConstants.SdkConstants.LIB_TYPE);
            properties.put("_lib_version", "1.3.2");
            // Either HARMONY_OS or ANDROID_OS, decided once by DeviceInfo.getOsType.
            properties.put("_os_type", DeviceInfo.getOsType());
        } catch (Exception e) {
            SdkLogger.errorWithException("PresetPropertiesUtil", "getPresetProperties error", e);
        }
        return properties;
    }
}
