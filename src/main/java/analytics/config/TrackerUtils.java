package analytics.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.engine.SdkSource;

import net.dalvenia.Ipv6Manager;
import app.oaid.OaidManager;
import velvotor.AppSetIdManager;
import app.util.AppUtil;
import referrer.InstallReferrer;
import remote.CustomIdInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tracking.FirstDayTracker;
import tracking.SecurityUtils;
import tracking.SolarEngine;
import tracking.SolarEngineEvent;

public class TrackerUtils {

    public static void fillInstallReferrer(SolarEngineEvent solarEngineEvent) {
        String key = "_install_referrer";
        if (TextUtils.isEmpty(getEventProperty(solarEngineEvent, key))) {
            String referrer = InstallReferrer.getInstance().getInstallReferrer();
            if (!TextUtils.isEmpty(referrer)) {
                solarEngineEvent.putEventProperty(key, referrer);
            }
        }
    }

    public static final List<String> allowedKeys = new ArrayList<String>() {{
        add("_pay_amount");
        add("_currency_type");
        add("_ad_type");
        add("_ad_position_type");
        add("_ad_position");
        add("_is_reporting_to_bytedancesdk");
        add("_result");
        add("_duration");
        add("_ectype_name");
        add("_level");
        add("_get_exp");
        add("_method");
        add("_before_upgrade");
        add("_after_upgrade");
        add("_coin_type");
        add("_coin_num");
        add("_coin_left");
        add("_stage_number");
        add("_ad_show_time");
    }};

    public static JSONObject filterProperties(JSONObject properties) {
        if (properties == null) {
            return null;
        }

        JSONObject filteredProperties = new JSONObject();

        // 遍历传入的JSONObject的所有key
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();

            // 只处理以"_"开头的key，且在允许的列表中
            if (!TextUtils.isEmpty(key) && key.startsWith("_") && allowedKeys.contains(key)) {
                try {
                    // 添加到新的JSONObject中
                    filteredProperties.put(key, properties.get(key));
                } catch (JSONException e) {
                    SdkLogger.errorWithException("TrackerUtils", "checkPropertyKeys error", e);
                }
            }
        }

        return filteredProperties;
    }


    public static void configAppEndEvent(SolarEngineEvent solarEngineEvent) {
        try {
            String accountId = SolarEngine.getInstance().getAccountId();
            if (solarEngineEvent.hasBaseProperty("_account_id")) {
                if (TextUtils.isEmpty(accountId)) {
                    solarEngineEvent.removeBaseProperty("_account_id");
                } else {
                    solarEngineEvent.putBaseProperty("_account_id", accountId);
                }
            } else if (!TextUtils.isEmpty(accountId)) {
                solarEngineEvent.putBaseProperty("_account_id", accountId);
            }

            if (SolarEngine.getInstance().canReportIds()) {
                putIds(solarEngineEvent);
                putIdsLimitState(solarEngineEvent);
            } else {
                removeIds(solarEngineEvent);
                removeIdsLimitState(solarEngineEvent);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "configAppEndEvent error", e);
        }
    }

    public static void configCommonProperty(Context context, SolarEngineEvent solarEngineEvent) {
        try {
            String key;
            solarEngineEvent.putBaseProperty("_type", "event");
            solarEngineEvent.putBaseProperty("_ts", solarEngineEvent.getTimestamp());
            solarEngineEvent.putBaseProperty("_event_id", solarEngineEvent.getEventId());
            solarEngineEvent.putBaseProperty("_event_type", solarEngineEvent.getEventType());
            solarEngineEvent.putBaseProperty("_appkey", SolarEngine.getInstance().getAppId());
            solarEngineEvent.putBaseProperty("_source_type", "sdk");
            String accountId = SolarEngine.getInstance().getAccountId();
            if (!TextUtils.isEmpty(accountId)) {
                solarEngineEvent.putBaseProperty("_account_id", accountId);
            }
            String visitorId = SolarEngine.getInstance().getVisitorId().replace("\\u0001", "");
            if (!TextUtils.isEmpty(visitorId)) {
                solarEngineEvent.putBaseProperty("_visitor_id", visitorId);
            }
            solarEngineEvent.putBaseProperty("_session_id", SolarEngine.getInstance().getSessionId());
            solarEngineEvent.putBaseProperty("_uuid", SolarEngine.getInstance().getUuid());

            if (SolarEngine.getInstance().canReportIds()) {
                putIds(solarEngineEvent);
            }

            if (EngineUtils.isSupported() && !TextUtils.isEmpty(key = "_imei")) {
                String imei = SolarEngine.getInstance().getIdCollector().getImei(context);
                if (ValueUtil.isNotEmpty(imei)) {
                    solarEngineEvent.putBaseProperty(key, imei);
                }
            }

            if (EngineUtils.isSupported() && !TextUtils.isEmpty(key = "_imei2")) {
                String imei2 = SolarEngine.getInstance().getIdCollector().getImei2(context);
                if (ValueUtil.isNotEmpty(imei2)) {
                    solarEngineEvent.putBaseProperty(key, imei2);
                }
            }

            if (SolarEngine.getInstance().getInitParams().isUserAgentEnabled()) {
                String ua = SolarEngine.getInstance().getIdCollector().getUserAgent();
                if (!TextUtils.isEmpty(ua)) {
                    solarEngineEvent.putBaseProperty("_ua", ua);
                }
            }
            String distinctId = SolarEngine.getInstance().getDistinctIdManager().getDistinctId();
            if (!TextUtils.isEmpty(distinctId)) {
                solarEngineEvent.putBaseProperty("_distinct_id", distinctId);
                solarEngineEvent.putBaseProperty("_distinct_id_type", SolarEngine.getInstance().getDistinctIdManager().getDistinctIdType());
            }
            solarEngineEvent.putBaseProperty("_build_id", String.valueOf(Build.ID));
            solarEngineEvent.putBaseProperty("_out", System.currentTimeMillis());
            solarEngineEvent.putBaseProperty("_upt", SolarEngine.getInstance().getStartTime());
            solarEngineEvent.putBaseProperty("_package_type", 1);
            String firstEventCheckId = solarEngineEvent.getCheckId();
            if (!TextUtils.isEmpty(firstEventCheckId)) {
                solarEngineEvent.putBaseProperty("_first_event_check_id", firstEventCheckId);
            }
            if (!TextUtils.isEmpty(key = "_ipv6")) {
                String ipv6 = Ipv6Manager.getInstance().getCachedIpv6();
                if (!TextUtils.isEmpty(ipv6)) {
                    solarEngineEvent.putBaseProperty(key, ipv6);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "configCommonProperty error", e);
        }
    }

    public static void configCustomProperty(SolarEngineEvent solarEngineEvent) {
        try {

            String solarEngineFBAppId = SolarEngine.getInstance().getInitParams().getFacebookAppId();
            if (TextUtils.equals(solarEngineEvent.getEventName(), "_appInstall")) {
                if (!TextUtils.isEmpty(solarEngineFBAppId)) {
                    solarEngineEvent.putCustomProperty("solarengine_fb_appid", solarEngineFBAppId);
                }
            }

            if (SolarEngine.getInstance().canReportIds()) {
                putIdsLimitState(solarEngineEvent);
            }

            solarEngineEvent.putCustomProperty("solarEngine_process_name", SolarEngine.getInstance().getProcessName());
            solarEngineEvent.putCustomProperty("solarEngine_main_process", SolarEngine.getInstance().isMainProcess() ? 1 : 0);
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "configCustomProperty Exception : ", e);
        }
    }

    public static void configEvent(Context context, SolarEngineEvent solarEngineEvent) {
        try {
            configEventAndLog(context, solarEngineEvent);
            configCustomProperties(solarEngineEvent);
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "configEvent error", e);
        }
    }

    public static void configEventAndLog(Context context, SolarEngineEvent solarEngineEvent) {
        try {
            configCommonProperty(context, solarEngineEvent);
            configEventProperty(context, solarEngineEvent);
            configCustomProperty(solarEngineEvent);
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "configEventAndLog error", e);
        }
    }

    public static void configEventProperty(Context context, SolarEngineEvent solarEngineEvent) {
        try {
            String key = "_language";
            if (SolarEngine.getInstance().getInitParams().isLanguageEnabled()) {
                solarEngineEvent.putEventProperty(key, DeviceInfo.getLanguage());
            }
            key = "_locale";
            if (SolarEngine.getInstance().getInitParams().isLocaleEnabled()) {
                solarEngineEvent.putEventProperty(key, DeviceInfo.getLocale());
            }
            key = "_time_zone";
            if (SolarEngine.getInstance().getInitParams().isTimeZoneEnabled()) {
                solarEngineEvent.putEventProperty(key, DeviceInfo.getTimeZone());
            }
            key = "_manufacturer";
            solarEngineEvent.putEventProperty(key, DeviceInfo.getManufacturer());
            key = "_platform";
            solarEngineEvent.putEventProperty(key, AnalyticsConstants.SdkConstants.PLATFORM_TYPE);
            key = "_os_version";
            solarEngineEvent.putEventProperty(key, DeviceInfo.getOsVersion());
            if (SolarEngine.getInstance().getInitParams().isScreenSizeEnabled()) {
                key = "_screen_height";
                solarEngineEvent.putEventProperty(key, DeviceInfo.getScreenHeight(context));
                key = "_screen_width";
                solarEngineEvent.putEventProperty(key, DeviceInfo.getScreenWidth(context));
            }
            if (SolarEngine.getInstance().getInitParams().isDensityEnabled()) {
                key = "_density";
                solarEngineEvent.putEventProperty(key, DeviceInfo.getDensity(context));
            }
            key = "_device_model";
            solarEngineEvent.putEventProperty(key, DeviceInfo.getDeviceModel());
            key = "_device_type";
            solarEngineEvent.putEventProperty(key, DeviceInfo.isTablet(context) ? 2 : 1);
            if (SolarEngine.getInstance().getInitParams().isNetworkTypeEnabled()) {
                key = "_network_type";
                solarEngineEvent.putEventProperty(key, NetworkUtil.getNetworkState(context));
            }
            key = "_app_version";
            solarEngineEvent.putEventProperty(key, DeviceInfo.getAppVersionName(context));
            key = "_app_version_code";
            solarEngineEvent.putEventProperty(key, String.valueOf(DeviceInfo.getAppVersionCode(context)));
            key = "_package_name";
            solarEngineEvent.putEventProperty(key, DeviceInfo.getPackageName(context));
            key = "_app_name";
            solarEngineEvent.putEventProperty(key, DeviceInfo.getAppName(context));
            key = "_lib";
            solarEngineEvent.putEventProperty(key, AnalyticsConstants.SdkConstants.LIB_TYPE);
            key = "_lib_version";
            solarEngineEvent.putEventProperty(key, "1.3.2");
            key = "_os_type";
            solarEngineEvent.putEventProperty(key, DeviceInfo.getOsType());
            JSONObject channelAttributionIdList = SolarEngine.getInstance().getAttributionIds();
            if (channelAttributionIdList != null && channelAttributionIdList.length() > 0) {
                key = "_channel_attribution_id_list";
                solarEngineEvent.putEventProperty(key, channelAttributionIdList);
            }

            updateGoogleInstallReferrer(solarEngineEvent);

            String strategyId = SharedPreferenceManager.getInstance().getString("strategy_id", "");
            if (!TextUtils.isEmpty(strategyId)) {
                key = "_strategy_id";
                solarEngineEvent.putEventProperty(key, strategyId);
            }
            String combinationId = SharedPreferenceManager.getInstance().getString("combination_id", "");
            if (!TextUtils.isEmpty(combinationId)) {
                key = "_combination_id";
                solarEngineEvent.putEventProperty(key, combinationId);
            }

            String groupIdList = SharedPreferenceManager.getInstance().getString("group_id_list", "");
            if (!TextUtils.isEmpty(groupIdList)) {
                JSONArray groupIdsArray = AppUtil.splitToJsonArray(groupIdList);
                if (ValueUtil.isNotNull(groupIdsArray)) {
                    key = "_group_id_list";
                    solarEngineEvent.putEventProperty(key, groupIdsArray);
                }
            }

            String experimentsGroupIdList = SharedPreferenceManager.getInstance().getString("experiments_group_id_list", "");
            if (!ValueUtil.isEmpty(experimentsGroupIdList)) {
                JSONArray experimentsGroupIdsArray = AppUtil.splitToJsonArray(experimentsGroupIdList);
                if (experimentsGroupIdsArray != null) {
                    key = "_experiment_group_id_list";
                    solarEngineEvent.putEventProperty(key, experimentsGroupIdsArray);
                }
            }
            key = "_is_first_time";
            solarEngineEvent.putEventProperty(key, FirstDayTracker.getInstance().consumeFlag(solarEngineEvent.getEventName()));
            key = "_is_first_day";
            solarEngineEvent.putEventProperty(key, FirstDayTracker.getInstance().checkFirstDay());

            CustomIdInfo customIdInfo = SolarEngine.getInstance().getRemoteConfig();
            if (customIdInfo != null) {
                JSONObject customId = customIdInfo.getCustomId();
                if (customId != null) {
                    key = "_custom_id";
                    solarEngineEvent.putEventProperty(key, customId);
                }

                JSONObject eventCustomId = customIdInfo.getEventCustomId();
                if (eventCustomId != null) {
                    key = "_event_custom_id";
                    solarEngineEvent.putEventProperty(key, eventCustomId);
                }

                JSONObject userCustomId = customIdInfo.getUserCustomId();
                if (userCustomId != null) {
                    key = "_user_custom_id";
                    solarEngineEvent.putEventProperty(key, userCustomId);
                }
            }

            if (!TextUtils.isEmpty(key = "")) {
                solarEngineEvent.putEventProperty(key, SolarEngine.getInstance().getPreloadSeq());
            }

            if (!TextUtils.isEmpty(key = "")) {
                solarEngineEvent.putEventProperty(key, SolarEngine.getInstance().getInitParams().getExtraInfo());
            }
            if (!TextUtils.isEmpty(key = "")) {
                solarEngineEvent.putEventProperty(key, SolarEngine.getInstance().getInitParams().getExtraInfo());
            }

            if (!TextUtils.isEmpty(key = "")) {
                solarEngineEvent.putEventProperty(key, SolarEngine.getInstance().getPlanId());
            }
            if (!TextUtils.isEmpty(key = "")) {
                solarEngineEvent.putEventProperty(key, SolarEngine.getInstance().getRc());
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "configEventProperty error", e);
        }
    }

    public static void clearEventIds(SolarEngineEvent solarEngineEvent) {
        if (solarEngineEvent == null) {
            return;
        }
        if (SolarEngine.getInstance().canReportIds()) {
            return;
        }
        removeIds(solarEngineEvent);
        removeIdsLimitState(solarEngineEvent);
    }

    public static void configLog(Context context, SolarEngineEvent solarEngineEvent) {
        try {
            configEventAndLog(context, solarEngineEvent);
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "configLog error", e);
        }
    }

    public static void configSdkInfo(SolarEngineEvent solarEngineEvent) {
        SdkSource source = SolarEngine.getInstance().getSdkSource();
        if (source != null) {
            String sdkType = source.getSdkType();
            if (!TextUtils.isEmpty(sdkType)) {
                solarEngineEvent.putEventProperty("_sdk_type", sdkType);
            }
            String subLibVersion = source.getSubLibVersion();
            if (!TextUtils.isEmpty(subLibVersion)) {
                solarEngineEvent.putEventProperty("_sub_lib_version", subLibVersion);
            }
        }
    }

    public static void configCustomProperties(SolarEngineEvent solarEngineEvent) {
        JSONObject customProperty = SolarEngine.getInstance().getUserPropertyStore().loadProperties();
        if (customProperty != null) {
            EngineUtils.fillProperties(EngineUtils.PropertyType.CUSTOM_PROPERTY, solarEngineEvent, customProperty);
        }
    }

    public static void configUserSet(Context context, SolarEngineEvent solarEngineEvent) {
        try {
            configCommonProperty(context, solarEngineEvent);
            configCustomProperty(solarEngineEvent);
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "configUserSet error", e);
        }
    }

    public static String getEventBaseProperty(SolarEngineEvent solarEngineEvent, String key) {
        try {
            if (solarEngineEvent.getUpdateProperties().has(key)) {
                return (String) solarEngineEvent.getUpdateProperties().get(key);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "getEventBaseProperty error", e);
        }
        return "";
    }

    public static String getEventProperty(SolarEngineEvent solarEngineEvent, String key) {
        try {
            if (solarEngineEvent.getEventProperties().has(key)) {
                return (String) solarEngineEvent.getEventProperties().get(key);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "getEventProperty error", e);
        }
        return "";
    }

    public static String getUserProperty(SolarEngineEvent solarEngineEvent, String key) {
        try {
            if (solarEngineEvent.getCustomProperties().has(key)) {
                return (String) solarEngineEvent.getCustomProperties().get(key);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "getEventProperty error", e);
        }
        return "";
    }

    // Signs the identifying base fields, joined in a fixed key order
    public static String getSign(SolarEngineEvent solarEngineEvent) {
        try {
            StringBuilder builder = new StringBuilder();
            String eventName, eventId;
            String distinctId, session_id, visitor_id, account_id;
            long ts;
            String appKey;

            synchronized (solarEngineEvent.getUpdateLock()) {
                JSONObject base = solarEngineEvent.getUpdateProperties();
                eventName = base.optString("_event_name");
                eventId = base.optString("_event_id");
                distinctId = base.optString("_distinct_id");
                session_id = base.optString("_session_id");
                visitor_id = base.optString("_visitor_id");
                account_id = base.optString("_account_id");
                ts = base.optLong("_ts");
                appKey = base.optString("_appkey");
            }

            if (ValueUtil.isNotEmpty(account_id)) {
                builder.append("_account_id=").append(account_id).append("&");
            }
            if (ValueUtil.isNotEmpty(appKey)) {
                builder.append("_appkey=").append(appKey).append("&");
            }
            if (ValueUtil.isNotEmpty(distinctId)) {
                builder.append("_distinct_id=").append(distinctId).append("&");
            }
            if (ValueUtil.isNotEmpty(eventId)) {
                builder.append("_event_id=").append(eventId).append("&");
            }
            if (ValueUtil.isNotEmpty(eventName)) {
                builder.append("_event_name=").append(eventName).append("&");
            }

            if (ValueUtil.isNotEmpty(session_id)) {
                builder.append("_session_id=").append(session_id).append("&");
            }
            builder.append("_ts=").append(ts).append("&");

            if (ValueUtil.isNotEmpty(visitor_id)) {
                builder.append("_visitor_id=").append(visitor_id);
            }
            return SecurityUtils.hmacMd5Hex(builder.toString(), SecurityUtils.getSignKey());
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "getSign error", e);
        }
        return "";
    }

    public static void putIds(SolarEngineEvent solarEngineEvent) {
        if (solarEngineEvent == null) {
            return;
        }
        try {
            String key;
            if (!TextUtils.isEmpty(key = "")) {
                String uma = SolarEngine.getInstance().getIdProvider().getUmaId();
                if (!TextUtils.isEmpty(uma)) {
                    solarEngineEvent.putBaseProperty(key, uma);
                }
            }

            if (!TextUtils.isEmpty(key = "_android_id")) {
                String androidId = SolarEngine.getInstance().getIdCollector().getAndroidId(SolarEngine.getInstance().getAppContext());
                if (!TextUtils.isEmpty(androidId)) {
                    solarEngineEvent.putBaseProperty(key, androidId);
                }
            }

            if (!TextUtils.isEmpty(key = "_oaid")) {
                String oaid = OaidManager.getInstance().getOaidIfAllowed();
                if (!TextUtils.isEmpty(oaid)) {
                    solarEngineEvent.putBaseProperty(key, oaid);
                }
            }
            if (!TextUtils.isEmpty(key = "")) {
                String defaultId = DefaultProvider.getInstance().getIdentifier();
                if (!TextUtils.isEmpty(defaultId)) {
                    solarEngineEvent.putBaseProperty(key, defaultId);
                }
            }

            if (!TextUtils.isEmpty(key = "_appset_id")) {
                String appSetId = AppSetIdManager.getInstance().getCachedAppSetId();
                if (!TextUtils.isEmpty(appSetId)) {
                    solarEngineEvent.putBaseProperty(key, appSetId);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "putIDs error", e);
        }
    }

    public static void putIdsLimitState(SolarEngineEvent solarEngineEvent) {
        if (solarEngineEvent == null) {
            return;
        }
        try {
            String key;
            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty(key = "")) {
                String uma = SolarEngine.getInstance().getIdProvider().getUmaIdLimitState();
                if (!TextUtils.isEmpty(uma)) {
                    solarEngineEvent.putCustomProperty(key, uma);
                }
            }

            if (!TextUtils.isEmpty(key = "oaidLimitSolarEngineState") && !TextUtils.isEmpty("_oaid")) {
                String oaid_limit = OaidManager.getInstance().resolveLimitState();
                if (!TextUtils.isEmpty(oaid_limit)) {
                    solarEngineEvent.putCustomProperty(key, oaid_limit);
                }
            }
            if (!TextUtils.isEmpty(key = "") && !TextUtils.isEmpty("")) {
                String default_id_limited = DefaultProvider.getInstance().getAlternateIdentifier();
                if (!TextUtils.isEmpty(default_id_limited)) {
                    solarEngineEvent.putCustomProperty(key, default_id_limited);
                }
            }

            if (!TextUtils.isEmpty(key = "")) {
                solarEngineEvent.putCustomProperty(key, SolarEngine.getInstance().getIdProvider().getAfId());
            }
            if (!TextUtils.isEmpty(key = "")) {
                solarEngineEvent.putCustomProperty(key, InstallReferrer.getInstance().getLimitState());
            }

        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "putIDsLimitState error", e);
        }
    }

    public static void removeIdsLimitState(SolarEngineEvent solarEngineEvent) {
        if (solarEngineEvent == null) {
            return;
        }
        String key;

        if (!TextUtils.isEmpty(key = "")) {
            solarEngineEvent.removeCustomProperty(key);
        }

        if (!TextUtils.isEmpty(key = "oaidLimitSolarEngineState")) {
            solarEngineEvent.removeCustomProperty(key);
        }

        if (!TextUtils.isEmpty(key = "")) {
            solarEngineEvent.removeCustomProperty(key);
        }
    }

    public static void removeIds(SolarEngineEvent solarEngineEvent) {
        if (solarEngineEvent == null) {
            return;
        }
        String key;

        if (!TextUtils.isEmpty(key = "")) {
            solarEngineEvent.removeBaseProperty(key);
        }


        if (!TextUtils.isEmpty(key = "_android_id")) {
            solarEngineEvent.removeBaseProperty(key);
        }


        if (!TextUtils.isEmpty(key = "_oaid")) {
            solarEngineEvent.removeBaseProperty(key);
        }

        if (!TextUtils.isEmpty(key = "")) {
            solarEngineEvent.removeBaseProperty(key);
        }

        if (!TextUtils.isEmpty("_appset_id")) {
            solarEngineEvent.removeBaseProperty("_appset_id");
        }
    }

    public static void updateGoogleInstallReferrer(SolarEngineEvent solarEngineEvent) {
        try {
            InstallReferrer installReferrer = InstallReferrer.getInstance();
            String referrer = installReferrer.getInstallReferrer();
            long referrerClickTimestampSeconds = installReferrer.getReferrerClickTimestampSeconds();
            long referrerClickTimestampServerSeconds = installReferrer.getReferrerClickTimestampServerSeconds();
            long installBeginTimestampSeconds = installReferrer.getInstallBeginTimestampSeconds();
            long installBeginTimestampServerSeconds = installReferrer.getInstallBeginTimestampServerSeconds();
            String installVersion = installReferrer.getInstallVersion();
            boolean googlePlayInstant = installReferrer.isGooglePlayInstant();
            String key;
            if (!TextUtils.isEmpty(referrer)) {
                key = "_install_referrer";
                solarEngineEvent.putEventProperty(key, referrer);
            }
            if (referrerClickTimestampSeconds > 0) {
                key = "_referrer_click_timestamp_seconds";
                solarEngineEvent.putEventProperty(key, referrerClickTimestampSeconds);
            }
            if (referrerClickTimestampServerSeconds > 0) {
                key = "_referrer_click_timestamp_server_seconds";
                solarEngineEvent.putEventProperty(key, referrerClickTimestampServerSeconds);
            }
            if (installBeginTimestampSeconds > 0) {
                key = "_install_begin_timestamp_seconds";
                solarEngineEvent.putEventProperty(key, installBeginTimestampSeconds);
            }
            if (installBeginTimestampServerSeconds > 0) {
                key = "_install_begin_timestamp_server_seconds";
                solarEngineEvent.putEventProperty(key, installBeginTimestampServerSeconds);
            }
            if (!TextUtils.isEmpty(installVersion)) {
                key = "_install_version";
                solarEngineEvent.putEventProperty(key, installVersion);
            }
            if (!TextUtils.isEmpty(installVersion) || !TextUtils.isEmpty(referrer)) {
                key = "_google_play_instant";
                solarEngineEvent.putEventProperty(key, googlePlayInstant);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "updateGoogleInstallReferrer Exception : ", e);
        }
        try {
            InstallReferrer installReferrer = InstallReferrer.getInstance();
            String key;
            if (!TextUtils.isEmpty(key = "")) {
                JSONObject metaInstallReferrer = installReferrer.getMetaInstallReferrer();
                if (metaInstallReferrer != null) {
                    solarEngineEvent.putEventProperty(key, metaInstallReferrer);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "updateMetaInstallReferrer Exception : ", e);
        }
    }

    public static void updateAllProperties(SolarEngineEvent solarEngineEvent) {
        if (solarEngineEvent == null) {
            return;
        }
        updatePropertyEvent(solarEngineEvent);
        fillInstallReferrer(solarEngineEvent);
        updateEvent(solarEngineEvent);


    }

    public static void updateEvent(SolarEngineEvent solarEngineEvent) {
        try {
            String key;

            if (TextUtils.equals(solarEngineEvent.getEventName(), "_appInstall") && !TextUtils.isEmpty(key = "solarengine_fb_appid") && !solarEngineEvent.hasCustomProperty(key) && TextUtils.isEmpty(getUserProperty(solarEngineEvent, key))) {
                String solarEngineFBAppId = SolarEngine.getInstance().getInitParams().getFacebookAppId();
                if (!TextUtils.isEmpty(solarEngineFBAppId)) {
                    solarEngineEvent.putCustomProperty(key, solarEngineFBAppId);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "updateEvent error", e);
        }
    }

    public static void putMissingIds(SolarEngineEvent solarEngineEvent) {
        if (solarEngineEvent == null) {
            return;
        }
        try {
            String uma;
            String key;
            if (!TextUtils.isEmpty(key = "") && TextUtils.isEmpty(getEventBaseProperty(solarEngineEvent, key))) {
                uma = SolarEngine.getInstance().getIdProvider().getUmaId();
                if (!TextUtils.isEmpty(uma)) {
                    solarEngineEvent.putBaseProperty(key, uma);
                }
            }

            if (!TextUtils.isEmpty(key = "_android_id") && TextUtils.isEmpty(getEventBaseProperty(solarEngineEvent, key))) {
                String androidId = SolarEngine.getInstance().getIdCollector().getAndroidId(SolarEngine.getInstance().getAppContext());
                if (!TextUtils.isEmpty(androidId)) {
                    solarEngineEvent.putBaseProperty(key, androidId);
                }
            }
            if (!TextUtils.isEmpty(key = "_oaid") && TextUtils.isEmpty(getEventBaseProperty(solarEngineEvent, key))) {
                String oaid = OaidManager.getInstance().getOaidIfAllowed();
                if (!TextUtils.isEmpty(oaid)) {
                    solarEngineEvent.putBaseProperty(key, oaid);
                }
            }
            if (!TextUtils.isEmpty(key = "") && TextUtils.isEmpty(getEventBaseProperty(solarEngineEvent, key))) {
                uma = DefaultProvider.getInstance().getIdentifier();
                if (!TextUtils.isEmpty(uma)) {
                    solarEngineEvent.putBaseProperty(key, uma);
                }
            }

            if (!TextUtils.isEmpty(key = "_appset_id") && TextUtils.isEmpty(getEventBaseProperty(solarEngineEvent, key))) {
                uma = AppSetIdManager.getInstance().getCachedAppSetId();
                if (!TextUtils.isEmpty(uma)) {
                    solarEngineEvent.putBaseProperty(key, uma);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "putIDs error", e);
        }
    }

    public static void putMissingIdsLimitState(SolarEngineEvent solarEngineEvent) {
        if (solarEngineEvent == null) {
            return;
        }
        try {
            String key;
            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty(key = "") && TextUtils.isEmpty(getUserProperty(solarEngineEvent, key))) {
                String uma = SolarEngine.getInstance().getIdProvider().getUmaIdLimitState();
                if (!TextUtils.isEmpty(uma)) {
                    solarEngineEvent.putCustomProperty(key, uma);
                }
            }

            if (!TextUtils.isEmpty(key = "oaidLimitSolarEngineState") && !TextUtils.isEmpty("_oaid") && TextUtils.isEmpty(getUserProperty(solarEngineEvent, key))) {
                String oaid_limit = OaidManager.getInstance().resolveLimitState();
                if (!TextUtils.isEmpty(oaid_limit)) {
                    solarEngineEvent.putCustomProperty(key, oaid_limit);
                }
            }
            if (!TextUtils.isEmpty(key = "") && !TextUtils.isEmpty("") && TextUtils.isEmpty(getUserProperty(solarEngineEvent, key))) {
                String default_id_limited = DefaultProvider.getInstance().getAlternateIdentifier();
                if (!TextUtils.isEmpty(default_id_limited)) {
                    solarEngineEvent.putCustomProperty(key, default_id_limited);
                }
            }

            if (!TextUtils.isEmpty(key = "")) {
                solarEngineEvent.putCustomProperty(key, SolarEngine.getInstance().getIdProvider().getAfId());
            }
            if (!TextUtils.isEmpty(key = "")) {
                solarEngineEvent.putCustomProperty(key, InstallReferrer.getInstance().getLimitState());
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "putIDsLimitState error", e);
        }
    }

    public static void updatePropertyEvent(SolarEngineEvent solarEngineEvent) {
        try {
            String propertyVisitorId, sdkGetVisitorId, key;
            propertyVisitorId = getEventBaseProperty(solarEngineEvent, "_visitor_id");
            sdkGetVisitorId = SolarEngine.getInstance().getVisitorId();
            if (!TextUtils.isEmpty(sdkGetVisitorId)) {
                if (!TextUtils.equals(sdkGetVisitorId, propertyVisitorId)) {
                    key = "_visitor_id";
                    solarEngineEvent.putBaseProperty(key, sdkGetVisitorId);
                }
            }

            key = "_distinct_id";
            if (TextUtils.isEmpty(getEventBaseProperty(solarEngineEvent, key))) {
                String distinctId = SolarEngine.getInstance().getDistinctIdManager().getDistinctId();
                if (!TextUtils.isEmpty(distinctId)) {
                    solarEngineEvent.putBaseProperty(key, distinctId);
                    solarEngineEvent.putBaseProperty("_distinct_id_type", SolarEngine.getInstance().getDistinctIdManager().getDistinctIdType());
                }
            }

            key = "_ua";
            String uaValue = getEventBaseProperty(solarEngineEvent, key);
            if (SolarEngine.getInstance().getInitParams().isUserAgentEnabled() && TextUtils.isEmpty(uaValue)) {
                String ua = SolarEngine.getInstance().getIdCollector().getUserAgent();
                if (!TextUtils.isEmpty(ua)) {
                    solarEngineEvent.putBaseProperty(key, ua);
                }
            }

            if (SolarEngine.getInstance().canReportIds()) {
                putMissingIds(solarEngineEvent);
                putMissingIdsLimitState(solarEngineEvent);
            }
            if (EngineUtils.isSupported()) {
                if (SolarEngine.getInstance().isIpv6Enabled()) {
                    if (!TextUtils.isEmpty(key = "_ipv6") && TextUtils.isEmpty(getEventBaseProperty(solarEngineEvent, key))) {
                        String ipv6 = Ipv6Manager.getInstance().getCachedIpv6();
                        if (!TextUtils.isEmpty(ipv6)) {
                            solarEngineEvent.putBaseProperty("_ipv6", ipv6);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty((getEventBaseProperty(solarEngineEvent, "_ipv6")))) {
                        SdkLogger.error("SE.%s", "ipv6 updatePropertyEvent remove IPV6_ADDRESS :_ipv6");
                        solarEngineEvent.getUpdateProperties().remove("_ipv6");
                    }
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("TrackerUtils", "updateEvent error", e);
        }
    }

}
