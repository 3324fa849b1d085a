/*
 * A JSON object of event properties that is either persisted under a SharedPreferences key or,
 * when built from a JSONObject, kept in memory only. loadProperties reads the stored JSON string
 * once and caches it. Each typed setter and remove then change the cached object and call save,
 * which writes the whole object back as a string under the key. Setters and remove are
 * synchronized on the instance, and errors from their JSON calls are logged rather than thrown.
 */
package tracking;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;

public class EventProperty implements Serializable {
    public static final String TAG = "EventProperty";
    /**
     * Null for the in-memory form, which makes save a no-op.
     */
    public final String key;
    /**
     * Null until it is loaded or first written. The setters change this object in place, so a
     * JSONObject passed to the second constructor is modified directly and the change is seen by
     * anyone else holding it.
     */
    public volatile JSONObject properties;

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public EventProperty(String str) {
        this.key = str;
    }

    public EventProperty(JSONObject jSONObject) {
        this.properties = jSONObject;
        this.key = null;
    }

    /**
     * Setters do not read stored data: if loadProperties has not run, this starts an empty object
     * and the next save replaces the stored string with it.
     */
    public final void ensureProperties() {
        if (this.properties == null) {
            this.properties = new JSONObject();
        }
    }

    /**
     * Does nothing when nothing is loaded, so stored data is kept. Otherwise it swaps in a new
     * empty object, and save writes "{}" for a keyed instance.
     */
    public synchronized void clear() {
        if (this.properties == null) {
            return;
        }
        try {
            this.properties = new JSONObject();
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "clear property error", e);
        } finally {
            save();
        }
    }

    public JSONObject loadProperties() {
        if (this.properties != null) {
            return this.properties;
        }
        // With no key, or no stored string under it, the result is null and the field stays null.
        String string2 = TextUtils.isEmpty(this.key) ? null : SharedPreferenceManager.getInstance().getString(this.key, null);
        if (TextUtils.isEmpty(string2)) {
            return null;
        }
        try {
            if (this.properties == null) {
                this.properties = new JSONObject(string2);
            }
            return this.properties;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "get property error", e);
            return null;
        }
    }

    public synchronized void setDouble(String str, double d) {
        if (isEmpty(str)) {
            return;
        }
        ensureProperties();
        try {
            this.properties.put(str, d);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "put property for key = " + str + " double value = " + d + " error", e);
        } finally {
            save();
        }
    }

    public synchronized void setFloat(String str, float f) {
        if (isEmpty(str)) {
            return;
        }
        ensureProperties();
        try {
            // JSONObject has no float overload, so the value is widened to double: 0.1f is stored
            // as 0.10000000149011612.
            this.properties.put(str, f);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "put property for key = " + str + " float value = " + f + " error", e);
        } finally {
            save();
        }
    }

    public synchronized void setInt(String str, int i) {
        if (isEmpty(str)) {
            return;
        }
        ensureProperties();
        try {
            this.properties.put(str, i);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "put property for key = " + str + " int value = " + i + " error", e);
        } finally {
            save();
        }
    }

    public synchronized void setLong(String str, long j) {
        if (isEmpty(str)) {
            return;
        }
        ensureProperties();
        try {
            this.properties.put(str, j);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "put property for key = " + str + " long value = " + j + " error", e);
        } finally {
            save();
        }
    }

    public synchronized void setString(String str, String str2) {
        if (isEmpty(str)) {
            return;
        }
        ensureProperties();
        try {
            // Under org.json, a null value removes the key instead of storing null.
            this.properties.put(str, str2);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "put property for key = " + str + " string value = " + str2 + " error", e);
        } finally {
            save();
        }
    }

    public synchronized void setArray(String str, JSONArray jSONArray) {
        if (isEmpty(str)) {
            return;
        }
        ensureProperties();
        try {
            this.properties.put(str, jSONArray);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "put property for key = " + str + " JSONArray value = " + jSONArray + " error", e);
        } finally {
            save();
        }
    }

    public synchronized void setObject(String str, JSONObject jSONObject) {
        if (isEmpty(str)) {
            return;
        }
        ensureProperties();
        try {
            this.properties.put(str, jSONObject);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "put property for key = " + str + " JSONObject value = " + jSONObject + " error", e);
        } finally {
            save();
        }
    }

    public synchronized void setBoolean(String str, boolean z) {
        if (isEmpty(str)) {
            return;
        }
        ensureProperties();
        try {
            this.properties.put(str, z);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "put property for key = " + str + " boolean value = " + z + " error", e);
        } finally {
            save();
        }
    }

    public synchronized void remove(String str) {
        if (isEmpty(str)) {
            return;
        }
        if (this.properties == null) {
            return;
        }
        try {
            this.properties.remove(str);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "remove property for key = " + str + " error", e);
        } finally {
            save();
        }
    }

    public final void save() {
        if (this.properties == null) {
            return;
        }
        if (TextUtils.isEmpty(this.key)) {
            return;
        }
        SdkLogger.debug(TAG, "update propertyType : " + this.key + " " + this.properties.toString());
        // Every change rewrites the full serialized object, so the cost grows with the number of
        // stored properties.
        SharedPreferenceManager.getInstance().putString(this.key, this.properties.toString());
    }
}
