/*
 * Holds preset event properties for each app-lifecycle type, each one an in-memory EventProperty
 * wrapping a JSONObject from the caller. put stores or replaces them, and getLifecycleProperty
 * looks them up.
 */
package tracking;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import analytics.event.AppLifecycleType;

public class PresetEventPropertyManager {
    public static final String TAG = "PresetEventPropertyManager";
    public ConcurrentHashMap<AppLifecycleType, EventProperty> propertiesByType;

    /**
     * Returns null until put has run once.
     */
    public EventProperty getLifecycleProperty(AppLifecycleType appLifecycleType) {
        ConcurrentHashMap<AppLifecycleType, EventProperty> concurrentHashMap = this.propertiesByType;
        if (concurrentHashMap == null) {
            return null;
        }
        return concurrentHashMap.get(appLifecycleType);
    }

    public void put(AppLifecycleType appLifecycleType, JSONObject jSONObject) {
        if (this.propertiesByType == null) {
            this.propertiesByType = new ConcurrentHashMap<>();
        }
        // Each put replaces the earlier EventProperty for its type. For All, the three entries are
        // separate wrappers around the same JSONObject, so a setter on one changes what the other
        // two return, while clear on one swaps in a new object for that entry only.
        switch (appLifecycleType) {
            case AppInstall:
                this.propertiesByType.put(AppLifecycleType.AppInstall, new EventProperty(jSONObject));
                return;
            case AppStart:
                this.propertiesByType.put(AppLifecycleType.AppStart, new EventProperty(jSONObject));
                return;
            case AppEnd:
                this.propertiesByType.put(AppLifecycleType.AppEnd, new EventProperty(jSONObject));
                return;
            case All:
                this.propertiesByType.put(AppLifecycleType.AppInstall, new EventProperty(jSONObject));
                this.propertiesByType.put(AppLifecycleType.AppStart, new EventProperty(jSONObject));
                this.propertiesByType.put(AppLifecycleType.AppEnd, new EventProperty(jSONObject));
                return;
            // Any other type is ignored, though the map has already been created by then.
            default:
                return;
        }
    }
}
