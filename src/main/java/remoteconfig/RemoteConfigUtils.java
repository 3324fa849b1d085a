/*
 * Helpers for remote config: parsing experiment items out of a response object, detecting an app
 * version change against saved values, de-duplicating string lists, and sending two kinds of error
 * logs through LogReporter. RemoteConfigDataUtils also uses parseExperiments to rebuild experiment
 * history from the stored result.
 */
package remoteconfig;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import core.TrackingInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.ConfigItem;
import model.RequestErrorInfo;

import tracking.LogReporter;
import tracking.SolarEngine;

import analytics.config.SharedPreferenceManager;
import analytics.config.SdkLogger;
import analytics.config.ValueUtil;
import analytics.config.DeviceInfo;

public final class RemoteConfigUtils {

    /**
     * Returns an empty list, never null, when the input or its params array is missing.
     */
    public static List<ConfigItem> parseExperiments(JSONObject jsonData) {
        List<ConfigItem> experimentItemList = new ArrayList<>();
        if (ValueUtil.isNull(jsonData)) {
            return experimentItemList;
        }

        JSONArray params = jsonData.optJSONArray(RemoteConfigKeys.PARAMS);
        if (ValueUtil.isNull(params)) {
            return experimentItemList;
        }

        // Each element gets its own try, so a JSONException on one is logged and only that element
        // is dropped.
        for (int i = 0; i < params.length(); ++i) {
            ConfigItem item = new ConfigItem();
            try {
                JSONObject node = (JSONObject) params.get(i);
                if (ValueUtil.isNotNull(node)) {
                    item.subjectName = node.optString(RemoteConfigKeys.SUBJECT_NAME);
                    item.subjectValue = node.optString(RemoteConfigKeys.SUBJECT_VALUE);
                    item.name = node.optString(RemoteConfigKeys.NAME);
                    // Missing fields fall back to the opt defaults: 0 for numbers and an empty
                    // string for text.
                    item.type = node.optInt(RemoteConfigKeys.TYPE);
                    // Every parsed item gets source 2 regardless of the node.
                    item.source = 2;
                    item.value = node.optString(RemoteConfigKeys.VALUE);
                    item.from = node.optInt(RemoteConfigKeys.FROM);
                    item.groupId = node.optString(RemoteConfigKeys.GROUP_ID);
                    item.entityId = node.optString(RemoteConfigKeys.ENTITY_ID);
                    item.status = node.optInt(RemoteConfigKeys.STATUS);
                    experimentItemList.add(item);
                }
            } catch (JSONException e) {
                SdkLogger.error("SE.%s", e.toString());
            }
        }

        return experimentItemList;
    }

    // 比较并更新已保存的版本标记，有变化时返回true
    public static boolean checkAppVersionChanged() {
        String preVersionName = SharedPreferenceManager.getInstance().getString("version_name", "");
        String preVersionCode = SharedPreferenceManager.getInstance().getString("version_code", "");
        String currentVersionName = DeviceInfo.getAppVersionName(SolarEngine.getInstance().getAppContext());
        String currentVersionCode = String.valueOf(DeviceInfo.getAppVersionCode(SolarEngine.getInstance().getAppContext()));
        // The first call after install sees empty saved strings, so it returns true; a later call
        // with an unchanged name and code returns false.
        if (!preVersionName.equals(currentVersionName) || !preVersionCode.equals(currentVersionCode)) {
            // 重置缓存
            SharedPreferenceManager.getInstance().putString("version_name", currentVersionName);
            SharedPreferenceManager.getInstance().putString("version_code", currentVersionCode);
            return true;
        }
        return false;
    }

    //去重
    public static List<String> removeDuplicates(List<String> list) {
        if (ValueUtil.isNull(list) || list.isEmpty()) {
            return null;
        }

        // The set keeps first occurrences in order, and the same list is refilled and returned;
        // e.g. [a, b, a] becomes [a, b].
        LinkedHashSet<String> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);

        return list;
    }


    /**
     * Builds one LogReporter record with code 20027 from the error info, writing the code into
     * record_type as well, then sends it; null input sends nothing.
     */
    public static void reportRequestError(RequestErrorInfo errorInfo) {
        if (ValueUtil.isNull(errorInfo)) {
            return;
        }
        LogReporter reporter = LogReporter.create(20027);
        reporter.putString(RemoteConfigKeys.USER_APPKEY, errorInfo.userAppkey);
        reporter.putInt(RemoteConfigKeys.RECORD_TYPE, 20027);
        reporter.putString(RemoteConfigKeys.REQUEST_TYPE, errorInfo.requestType);
        reporter.putString(RemoteConfigKeys.USER_DOMAIN, errorInfo.userDomain);
        reporter.putInt(RemoteConfigKeys.CODE, errorInfo.code);
        reporter.putString(RemoteConfigKeys.ERROR_MESSAGE, errorInfo.errorMessage);
        reporter.putInt(RemoteConfigKeys.RETRY_COUNT, errorInfo.retryCount);
        reporter.putLong(RemoteConfigKeys.BUILD_REQUEST_BODY_DURATION, errorInfo.buildRequestBodyDuration);
        reporter.putLong(RemoteConfigKeys.API_REQUEST_DURATION, errorInfo.apiRequestDuration);
        reporter.putLong(RemoteConfigKeys.DATA_PROCESS_DURATION, errorInfo.dataProcessDuration);
        reporter.putLong(RemoteConfigKeys.API_TOTAL_DURATION, errorInfo.apiTotalDuration);
        reporter.putString(RemoteConfigKeys.PARAM_KEY, errorInfo.paramKey);
        // value is written as its toString text and only when non-null.
        if (ValueUtil.isNotNull(errorInfo.value)) {
            reporter.putString(RemoteConfigKeys.VALUE, errorInfo.value.toString());
        }
        reporter.report();
    }

    /**
     * Sends a 20003 record with the app key from TrackingInfo plus the given message, domain and
     * parameter key.
     */
    public static void reportRecordError(String record, String domain, String paramKey) {
        LogReporter reporter = LogReporter.create(20003);
        reporter.putString(RemoteConfigKeys.USER_APPKEY, TrackingInfo.getInstance().getAppKey());
        reporter.putString("record_msg", record);
        reporter.putString(RemoteConfigKeys.USER_DOMAIN, domain);
        reporter.putString(RemoteConfigKeys.PARAM_KEY, paramKey);

        reporter.report();
    }
}
