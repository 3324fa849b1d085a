/*
 * Base for the props builders. Subclasses start from a JSONObject, add typed values through the
 * put helpers, and turn it into a model in build(). Every put goes through putOpt and swallows any
 * exception, so a failed put just leaves the key unchanged.
 */
package analytics.event;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * EventBuilder
 * 自定义属性构建类
 *
 */
public abstract class EventBuilder<T> {
    /**
     * getProperties() returns this same object, so models built from it share it with the builder.
     */
    public final JSONObject properties;

    public EventBuilder(JSONObject properties) {
        this.properties = properties;
    }

    public abstract T build();

    public JSONObject getProperties() {
        return properties;
    }

    public void putDouble(String key, double value) {
        try {
            // putOpt does nothing for a null key or value; a NaN or infinite double makes it
            // throw, which is caught here, so the key is not written.
            properties.putOpt(key, value);
        } catch (Exception e) {
            //ignore
        }
    }

    public void putInt(String key, int value) {
        try {
            properties.putOpt(key, value);
        } catch (Exception e) {
            //ignore
        }
    }

    public void putLong(String key, long value) {
        try {
            properties.putOpt(key, value);
        } catch (Exception e) {
            //ignore
        }
    }

    public void putString(String key, String value) {
        try {
            // A null string is skipped, so it never erases a value already stored under the key.
            properties.putOpt(key, value);
        } catch (Exception e) {
            //ignore
        }
    }

    public void putArray(String key, JSONArray value) {
        try {
            properties.putOpt(key, value);
        } catch (Exception e) {
            //ignore
        }
    }

    public void putObject(String key, JSONObject value) {
        try {
            properties.putOpt(key, value);
        } catch (Exception e) {
            //ignore
        }
    }

    public void putBoolean(String key, boolean value) {
        try {
            properties.putOpt(key, value);
        } catch (Exception e) {
            //ignore
        }
    }
}
