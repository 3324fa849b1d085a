/*
 * Looks up values in two layers: getValue tries the stored server item for a key first and the
 * developer default second, each passed through getValueFromItem, which turns the raw value into
 * the Java type its code names. The OrDefault variants pass the result through orDefault, which
 * keeps a value only when it is an instance of the default's class. getAllValues merges both
 * layers into one JSON object. The single INSTANCE is created eagerly and holds no state of its
 * own.
 */
package store;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.config.SdkLogger;
import config.RemoteConfigParser;
import model.ConfigItem;
import storage.ShuntDbManager;

/**
 * Answers remote-config values from the server's configs in se_remote_config, falling back to the
 * developer defaults of RemoteConfigParser, each converted by its type.
 */
public final class ConfigStore {

    public static final String TAG = "ConfigStore";

    public static final ConfigStore INSTANCE = new ConfigStore();

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    /**
     * The stored server value of key, else its default value, else null.
     */
    public Object getValue(String key) {
        Object value = getValueFromItem(ShuntDbManager.getInstance().findRemoteConfig(key));
        // A server item whose value does not convert gives null, so the default item is used
        // instead; for example, a server value "abc" on an int config falls back to the default.
        return value != null ? value : getValueFromItem(RemoteConfigParser.getInstance().findConfigByName(key));
    }

    /**
     * The value of key when it has the type of defaultValue; defaultValue otherwise.
     */
    public <T> Object getValueOrDefault(String key, T defaultValue) {
        return orDefault(getValue(key), defaultValue);
    }

    /**
     * Every known config as a JSON object of name to value; server values replace defaults.
     */
    public Object getAllValues() {
        JSONObject all = new JSONObject();
        putAll(all, RemoteConfigParser.getInstance().parseConfigs());
        // Defaults are put first and server items second, so putOpt overwrites a default that has
        // the same name.
        putAll(all, ShuntDbManager.getInstance().findRemoteConfigInfos());
        return all;
    }

    /**
     * All values (see getAllValues), or defaultValue when there are none or they do not fit its type.
     */
    public <T> Object getAllValuesOrDefault(T defaultValue) {
        JSONObject all = (JSONObject) getAllValues();
        // The cast holds because getAllValues always builds a JSONObject. orDefault then returns
        // it only for a null or JSONObject default; a default of "" gives "".
        return all.length() == 0 ? defaultValue : orDefault(all, defaultValue);
    }

    /**
     * The item's value converted to its type: String (1), Integer (2), Boolean (3) or
     * JSONObject (4); null for no item, no value or a value that does not convert.
     */
    public Object getValueFromItem(ConfigItem item) {
        if (item == null || item.value == null) {
            return null;
        }
        Object value = item.value;
        String text = String.valueOf(value);
        try {
            switch (item.type) {
                case 1:
                    return text;
                case 2:
                    // Integer.valueOf("42") gives 42, while "4.2" or "3000000000" throw
                    // NumberFormatException, and the catch below turns that into null.
                    return value instanceof Integer ? value : Integer.valueOf(text);
                case 3:
                    return value instanceof Boolean ? value
                            : "true".equals(text) || "false".equals(text) ? Boolean.valueOf(text) : null;
                case 4:
                    // Text that is not a JSON object makes the constructor throw JSONException,
                    // which is caught below.
                    return value instanceof JSONObject ? value : new JSONObject(text);
                default:
                    // Type codes other than 1 to 4 return the raw value unconverted.
                    return value;
            }
        } catch (NumberFormatException | JSONException e) {
            SdkLogger.error(TAG, "config " + item.name + " is not of type " + item.type + ": " + text);
            return null;
        }
    }

    /**
     * The item's value when it has the type of defaultValue; defaultValue otherwise.
     */
    public <T> Object getValueFromItemOrDefault(ConfigItem item, T defaultValue) {
        return orDefault(getValueFromItem(item), defaultValue);
    }

    /**
     * A null default takes any value.
     */
    public static Object orDefault(Object value, Object defaultValue) {
        // Value 5 with default "x" gives "x" (wrong class); with default 0 it gives 5; a null
        // value always gives the default.
        return value != null && (defaultValue == null || defaultValue.getClass().isInstance(value)) ? value : defaultValue;
    }

    /**
     * Items with no name or no convertible value are left out.
     */
    public void putAll(JSONObject all, List<ConfigItem> items) {
        for (ConfigItem item : items) {
            try {
                all.putOpt(item.name, getValueFromItem(item));
            } catch (JSONException e) {
                SdkLogger.error(TAG, e.toString());
            }
        }
    }
}
