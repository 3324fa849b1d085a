/*
 * Checks JSON property inputs by rejecting null and stripping keys that begin with an underscore,
 * editing the passed object in place.
 */
package remoteconfig;

import android.annotation.SuppressLint;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

public final class PropertyValidator {

    @SuppressLint("LongLogTag")
    public static boolean sanitizeProperties(JSONObject properties) {
        // sanitizeProperties returns true on every path, so both property checks below return
        // false only for null input.
        if (ValueUtil.isNotNull(properties)) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!ValueUtil.isEmpty(key)) {
                    if (key.startsWith("_")) {
                        SdkLogger.error("SE.%s", "properties cannot start with an underscore");
                        // Removing through the iterator drops the key while iterating; e.g.
                        // {"_a":1,"b":2} becomes {"b":2}, and empty keys are kept.
                        keys.remove();
                    }
                }
            }
        }

        return true;
    }


    /**
     * Only null is rejected; array elements are not examined.
     */
    public static boolean isValidArray(JSONArray object) {
        if (ValueUtil.isNull(object)) {
            return false;
        }

        return true;
    }

    /**
     * properties cannot start with an underscore, remove it if it starts with an underscore
     */
    public static boolean isValidProperties(JSONObject properties) {
        if (ValueUtil.isNull(properties)) {
            return false;
        }

        if (!sanitizeProperties(properties)) {
            return false;
        }

        return true;
    }

    /**
     * Same rule as isValidProperties, applied to user properties.
     */
    public static boolean isValidUserProperties(JSONObject userProperties) {
        if (ValueUtil.isNull(userProperties)) {
            return false;
        }

        if (!sanitizeProperties(userProperties)) {
            return false;
        }

        return true;
    }
}
