/*
 * Stores a list of JSON events as one JSON array string under a single preferences key, and reads
 * it back. save overwrites the whole stored array each time; there is no append. load parses the
 * array into a new list, and toHashMap turns one loaded event into a map.
 */
package game.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.config.SdkLogger;

/**
 * Keeps the game events that wait for attribution in the app's private preferences, so that they
 * survive a restart; PartnerManager reloads them at initialize.
 */
public final class PendingEventCache {
    public static final String TAG = "PendingEventCache";
    public static final String PREFS_NAME = "solar_engine_pending_events";
    public static final String KEY_EVENTS = "events";

    private PendingEventCache() {
    }

    /**
     * A null list clears the cache; without a context nothing is written.
     */
    public static void save(Context context, List<JSONObject> events) {
        if (context == null) {
            return;
        }
        // save and load open the same preferences file under PREFS_NAME in private mode, so they
        // always read and write the same store.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (events == null) {
            editor.remove(KEY_EVENTS);
        } else {
            // An empty list is stored as "[]", which load reads back as an empty list, the same
            // result as a cleared cache.
            editor.putString(KEY_EVENTS, new JSONArray(events).toString());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after this call already sees the new array.
        editor.apply();
    }

    /**
     * Never null; an unreadable cache gives an empty list.
     */
    public static List<JSONObject> load(Context context) {
        List<JSONObject> events = new ArrayList<>();
        if (context == null) {
            return events;
        }
        try {
            // A missing key defaults to "[]", so a cache that was never saved gives an empty list
            // and no error.
            JSONArray array = new JSONArray(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_EVENTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object; the catch keeps the
                // events already added. For example, [{"a":1},5,{"b":2}] loads as one event.
                events.add(array.getJSONObject(i));
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "load pending events error", e);
        }
        return events;
    }

    /**
     * The object's top-level entries; null gives an empty map.
     */
    public static HashMap<String, Object> toHashMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // opt returns nested JSONObject and JSONArray values as they are, so only the top
            // level becomes map entries; nested values stay JSON types.
            map.put(key, json.opt(key));
        }
        return map;
    }
}
