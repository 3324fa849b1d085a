/*
 * Builds the JSON request body that describes the current app, device, user identity and stored
 * experiment state, and turns cached experiment items into an experiment history array.
 * composeBody pulls values from the SolarEngine singleton, TrackingInfo, SharedPreferenceManager
 * and DeviceInfo. It adds optional fields only when the matching init flag or consent check
 * allows. It calls buildExperimentHistory after RemoteConfigUtils.parseExperiments reads the
 * cached result.
 */
package remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import core.TrackingInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.ConfigItem;

import tracking.SolarEngine;

import analytics.config.SharedPreferenceManager;
import analytics.config.NetworkUtil;
import analytics.config.SdkLogger;
import analytics.config.ValueUtil;
import analytics.config.DeviceInfo;

import app.oaid.OaidManager;

public class RemoteConfigDataUtils {
    //构造body
    public static JSONObject composeBody() {
        JSONObject body = new JSONObject();

        String distinctId = SolarEngine.getInstance().getDistinctIdManager().getDistinctId();
        int type = SolarEngine.getInstance().getDistinctIdManager().getDistinctIdType();

        // Every put shares one try, so the first exception stops the rest and the body is returned
        // holding only the fields added before it.
        try {
            body.put("_appkey", TrackingInfo.getInstance().getAppKey());
            body.put("_source_type", "sdk");
            body.put("_account_id", SolarEngine.getInstance().getAccountId());
            body.put("_visitor_id", SolarEngine.getInstance().getVisitorId());
            body.put("_session_id", SolarEngine.getInstance().getSessionId());

            // _distinct_id is sent trimmed and only when non-empty, while _distinct_id_type is
            // always sent.
            if (ValueUtil.isNotEmpty(distinctId)) {
                body.put("_distinct_id", distinctId.trim());
            }

            body.put("_distinct_id_type", type);
            // An unsaved combination id is sent as an empty string, not left out.
            body.put("_combination_id", SharedPreferenceManager.getInstance().getString("combination_id",""));
            body.put("_uuid", SolarEngine.getInstance().getUuid());

            Context context = SolarEngine.getInstance().getAppContext();

            // Device identifiers are added only when canReportIds allows it, and each one only
            // when non-empty.
            if (SolarEngine.getInstance().canReportIds()) {
                String identifier = SolarEngine.getInstance().getIdProvider().getIdentifier();
                if (!TextUtils.isEmpty(identifier)) {
                    body.put("", identifier);
                }
                String oaid = OaidManager.getInstance().getOaidIfAllowed();

                if (!TextUtils.isEmpty(oaid)) {
                    body.put("_oaid", oaid);
                }
                String androidId = SolarEngine.getInstance().getIdCollector().getAndroidId(context);
                if (!TextUtils.isEmpty(androidId)) {
                    body.put("_android_id", androidId);
                }
            }

            // User agent, language, screen size and network type each depend on their own init
            // flag; the fields between them are always sent.
            if (SolarEngine.getInstance().getInitParams().isUserAgentEnabled()) {
                String ua = SolarEngine.getInstance().getIdCollector().getUserAgent();
                body.put("_ua", ua);
            }

            if (SolarEngine.getInstance().getInitParams().isLanguageEnabled()) {
                body.put("_language", DeviceInfo.getLanguage());
            }

            body.put("_manufacturer", DeviceInfo.getManufacturer());
            body.put("_platform", 1);
            body.put("_os_type", DeviceInfo.getOsType());
            body.put("_os_version", DeviceInfo.getOsVersion());
            body.put("_device_model", DeviceInfo.getDeviceModel());

            if (SolarEngine.getInstance().getInitParams().isScreenSizeEnabled()) {
                body.put("_screen_height", DeviceInfo.getScreenHeight(context));
                body.put("_screen_width", DeviceInfo.getScreenWidth(context));
            }

            // Device type is 2 when DeviceInfo.isTablet reports a tablet, otherwise 1.
            int deviceType = 1;
            if (DeviceInfo.isTablet(context)) {
                deviceType = 2;
            }

            body.put("_device_type", deviceType);

            if (SolarEngine.getInstance().getInitParams().isNetworkTypeEnabled()) {
                body.put("_network_type", NetworkUtil.getNetworkState(context));
            }

            body.put("_app_version", DeviceInfo.getAppVersionName(context));
            body.put("_app_version_code", String.valueOf(DeviceInfo.getAppVersionCode(context)));
            body.put("_package_name", DeviceInfo.getPackageName(context));
            body.put("_app_name", DeviceInfo.getAppName(context));

            // An empty SDK channel falls back to the channel DeviceInfo.getAppChannel reads under
            // a fixed key.
            String channelId = SolarEngine.getInstance().getChannel();
            if (ValueUtil.isEmpty(channelId)) {
                channelId = DeviceInfo.getAppChannel(context, "UMENG_CHANNEL");
            }
            body.put("_channel", channelId);

            // The three custom id objects are each added only when present.
            JSONObject customId = TrackingInfo.getInstance().getCustomId();
            if (ValueUtil.isNotNull(customId)) {
                body.put("_custom_id", customId);
            }

            JSONObject eventCustomId = TrackingInfo.getInstance().getEventCustomId();
            if (ValueUtil.isNotNull(eventCustomId)) {
                body.put("_event_custom_id", eventCustomId);
            }

            JSONObject userCustomId = TrackingInfo.getInstance().getUserCustomId();
            if (ValueUtil.isNotNull(userCustomId)) {
                body.put("_user_custom_id", userCustomId);
            }

            body.put("event_properties", TrackingInfo.getInstance().getEventProperties());
            body.put("user_properties", TrackingInfo.getInstance().getUserProperties());

            // Experiment history comes from the last stored result; a malformed stored string
            // makes the JSONObject constructor throw, which the outer catch logs.
            String experimentJsonData = SharedPreferenceManager.getInstance().getString("reciever_result", "");
            if (ValueUtil.isNotEmpty(experimentJsonData)) {
                List<ConfigItem> experimentGroups = RemoteConfigUtils.parseExperiments(new JSONObject(experimentJsonData));
                JSONArray experimentArr = buildExperimentHistory(experimentGroups);
                // An empty history array is left out instead of sent as [].
                if (experimentArr.length() > 0) {
                    body.put("experiment_history", experimentArr);
                }
            }

        } catch (Exception e) {
            SdkLogger.errorWithException("RemoteConfigDataUtils", "composeBody", e);
        }

        return body;
    }

    /**
     * The list must be non-null, since isEmpty is called on it directly; the declared
     * JSONException comes from JSONObject.put.
     */
    public static JSONArray buildExperimentHistory(List<ConfigItem> experiments) throws JSONException {
        JSONArray experimentArr = new JSONArray();
        if (experiments.isEmpty()) {
            return experimentArr;
        }

        for (ConfigItem item : experiments) {
            // Null items and items whose from is not 2 are skipped; for from values 1, 2, 2 the
            // array gets two entries, each holding only entity_id and group_id.
            if (ValueUtil.isNull(item) || item.from != 2) {
                continue;
            }
            JSONObject experimentLog = new JSONObject();
            experimentLog.put(RemoteConfigKeys.ENTITY_ID, item.entityId);
            experimentLog.put(RemoteConfigKeys.GROUP_ID, item.groupId);

            experimentArr.put(experimentLog);
        }
        return experimentArr;
    }
}
