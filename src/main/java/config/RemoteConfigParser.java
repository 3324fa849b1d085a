/*
 * Keeps a type-checked array of default configs and turns it into ConfigItem objects.
 * setDefaultConfigs filters an input JSON array by each entry's numeric type code (1 string, 2
 * int, 3 boolean, 4 JSON object), keeps only entries whose value has the matching Java type, and
 * replaces configArray with the entries that pass. parseConfigs and findConfigByName read whatever
 * the last such call stored and build new items each time. Rejected values are reported through
 * logInvalidValue, and a single shared instance is reached through Holder.
 */
package config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

import model.ConfigItem;

public final class RemoteConfigParser {

    /**
     * 经过类型校验的配置.
     */
    public JSONArray configArray;

    private RemoteConfigParser() {
    }

    /**
     * Only a real Boolean passes, so the string "true" is rejected. A missing value key makes get
     * throw; the exception is caught and logged with a null value.
     */
    public static boolean isValidBoolean(JSONObject configObj) {
        try {
            final Object value = configObj.get("value");
            if (value instanceof Boolean) {
                return true;
            }
            logInvalidValue(configObj, "boolean", 3, value, null);
        } catch (Exception e) {
            logInvalidValue(configObj, "boolean", 3, null, e);
        }
        return false;
    }

    /**
     * Only an Integer passes, so a Long, or a Double such as 5.0, is rejected even when it holds a
     * whole number.
     */
    public static boolean isValidInt(JSONObject configObj) {
        try {
            final Object value = configObj.get("value");
            if (value instanceof Integer) {
                return true;
            }
            logInvalidValue(configObj, "int", 2, value, null);
        } catch (Exception e) {
            logInvalidValue(configObj, "int", 2, null, e);
        }
        return false;
    }

    /**
     * Only a JSONObject value passes; a JSONArray or a string holding JSON text fails.
     */
    public static boolean isValidJson(JSONObject configObj) {
        try {
            final Object value = configObj.get("value");
            if (value instanceof JSONObject) {
                return true;
            }
            logInvalidValue(configObj, "json", 4, value, null);
        } catch (Exception e) {
            logInvalidValue(configObj, "json", 4, null, e);
        }
        return false;
    }

    /**
     * No coercion is done, so a number or boolean value fails this check.
     */
    public static boolean isValidString(JSONObject configObj) {
        try {
            final Object value = configObj.get("value");
            if (value instanceof String) {
                return true;
            }
            logInvalidValue(configObj, "string", 1, value, null);
        } catch (Exception e) {
            logInvalidValue(configObj, "string", 1, null, e);
        }
        return false;
    }

    public static RemoteConfigParser getInstance() {
        return Holder.getInstance();
    }

    /**
     * Builds one log line for a rejected value, using key "" and type -1 when configObj is null.
     * When value is null, as on the exception path, the raw value is read again with opt so the
     * log still shows it. Example: {"name":"a","type":2,"value":"7"} checked as int logs "config
     * value is not int for type 2, key=a, type=2, value=7, valueClass=java.lang.String".
     */
    public static void logInvalidValue(JSONObject configObj, String expectedType, int type, Object value, Exception error) {
        String key = configObj == null ? "" : configObj.optString("name");
        int actualType = configObj == null ? -1 : configObj.optInt("type", -1);
        Object obtainValue = value == null && configObj != null && configObj.has("value") ? configObj.opt("value") : value;
        StringBuilder sb = new StringBuilder();
        sb.append("config value is not ").append(expectedType)
                .append(" for type ").append(type)
                .append(", key=").append(key)
                .append(", type=").append(actualType)
                .append(", value=").append(String.valueOf(obtainValue));
        if (obtainValue != null) {
            sb.append(", valueClass=").append(obtainValue.getClass().getName());
        }
        if (error != null) {
            sb.append(", error=").append(error.toString());
        }
        SdkLogger.error("RemoteConfigHelper", sb.toString());
    }

    public JSONArray getConfigArray() {
        return configArray;
    }

    /**
     * Builds fresh items from configArray on every call. configArray holds only JSONObjects, so
     * the cast holds. dataStatus, groupId, entityId and status are set to the same fixed values
     * on each item.
     */
    public List<ConfigItem> parseConfigs() {
        final List<ConfigItem> configList = new ArrayList<>();
        JSONArray rcfgArray = getConfigArray();
        if (!ValueUtil.isNull(rcfgArray) && rcfgArray.length() > 0) {
            for (int i = 0; i < rcfgArray.length(); i++) {
                try {
                    JSONObject cObj = (JSONObject) rcfgArray.get(i);
                    if (ValueUtil.isNotNull(cObj)) {
                        ConfigItem c = new ConfigItem();
                        c.type = cObj.optInt("type");
                        c.name = cObj.optString("name");
                        // opt keeps the value as its parsed JSON type, which setDefaultConfigs has
                        // already matched against type.
                        c.value = cObj.opt("value");
                        c.dataStatus = 1;
                        c.groupId = null;
                        c.entityId = null;
                        c.status = 0;
                        configList.add(c);
                    }
                } catch (JSONException e) {
                    // Only this element is skipped, and the loop goes on with the next one.
                    SdkLogger.error("SE.%s", e.toString());
                }
            }
        }
        return configList;
    }

    /**
     * Does a linear search over a freshly parsed list and returns the first item whose name
     * matches, so with duplicate names the earliest entry wins. name must be non-null because
     * equals is called on it. Each call returns a new ConfigItem, so changing it does not affect
     * later lookups.
     */
    public ConfigItem findConfigByName(String name) {
        final List<ConfigItem> configList = parseConfigs();
        if (configList.isEmpty()) {
            return null;
        }
        for (ConfigItem c : configList) {
            if (ValueUtil.isNotNull(c) && name.equals(c.name)) {
                return c;
            }
        }
        return null;
    }

    /**
     * configArray is always replaced, so a null or empty input leaves an empty array and drops any
     * earlier defaults.
     */
    public void setDefaultConfigs(JSONArray defaultCfgArray) {
        JSONArray validArray = new JSONArray();
        if (ValueUtil.isNotNull(defaultCfgArray) && defaultCfgArray.length() > 0) {
            for (int i = 0; i < defaultCfgArray.length(); i++) {
                try {
                    // optJSONObject gives null for elements that are not objects, and those are
                    // skipped without a log.
                    JSONObject cObj = defaultCfgArray.optJSONObject(i);
                    if (cObj != null) {
                        // A missing or non-numeric type becomes -1 and falls to the default
                        // branch.
                        final int type = cObj.optInt("type", -1);
                        boolean typeFlag = false;
                        switch (type) {
                            case 4:
                                typeFlag = isValidJson(cObj);
                                break;
                            case 3:
                                typeFlag = isValidBoolean(cObj);
                                break;
                            case 2:
                                typeFlag = isValidInt(cObj);
                                break;
                            case 1:
                                typeFlag = isValidString(cObj);
                                break;
                            default:
                                // typeFlag stays false here, so an entry with an unknown type is
                                // dropped.
                                SdkLogger.error("SE.%s", "config type is invalid");
                        }
                        if (typeFlag) {
                            validArray.put(cObj);
                        }
                    }
                } catch (Exception e) {
                    SdkLogger.error("SE.%s", "invalid default config!");
                }
            }
        }
        configArray = validArray;
    }

    /**
     * INSTANCE is created when Holder is initialized, and the outer getInstance always returns it.
     */
    public static final class Holder {

        public static final RemoteConfigParser INSTANCE = new RemoteConfigParser();

        private Holder() {
        }

        public static RemoteConfigParser getInstance() {
            return INSTANCE;
        }
    }
}
