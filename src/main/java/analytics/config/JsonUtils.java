/*
 * Makes a key-by-key copy of a JSONObject and its string form, logging and skipping any key that
 * fails rather than throwing.
 */
package analytics.config;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static final String TAG = "JSONUtils";

    /**
     * Nested objects and arrays are shared with the original rather than copied; a null input
     * gives null.
     */
    public static JSONObject shallowCopy(JSONObject original) {
        if (original == null) {
            return null;
        }

        JSONObject copy = new JSONObject();
        try {
            Iterator<String> iter = original.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    copy.put(key, original.get(key));
                } catch (JSONException e) {
                    SdkLogger.errorWithException(TAG, "Error copying JSONObject key: " + key, e);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "Error during JSONObject deep copy", e);
        }

        return copy;
    }

    /**
     * A null input yields "{}" rather than null or "null".
     */
    public static String toSafeString(JSONObject original) {
        JSONObject safeJson = shallowCopy(original);

        return (safeJson != null) ? safeJson.toString() : "{}";
    }
}
