/*
 * encode and decode work as inverses over enum constant names: encode writes each platform's
 * name() with its strategy's name(), and decode maps both back with valueOf.
 */
package game.analytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a strategy into the event envelope and reads it back: a JSON object of platform names to
 * strategy names, so that a queued event keeps its routing across restarts.
 */
public final class StrategyCodec {
    private StrategyCodec() {
    }

    /**
     * A null builder gives "{}", a strategy that names no platform.
     */
    public static String encode(StrategyBuilder strategyBuilder) throws JSONException {
        JSONObject json = new JSONObject();
        if (strategyBuilder != null) {
            for (Map.Entry<AnalyticsPlatform, ReportStrategy> entry : strategyBuilder.getStrategies().entrySet()) {
                // name() is used, not toString, so the stored text always matches what valueOf in
                // decode expects.
                json.put(entry.getKey().name(), entry.getValue().name());
            }
        }
        return json.toString();
    }

    public static Map<AnalyticsPlatform, ReportStrategy> decode(String encoded) throws JSONException {
        Map<AnalyticsPlatform, ReportStrategy> strategies = new HashMap<>();
        JSONObject json = new JSONObject(encoded);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String platform = keys.next();
            // An unknown platform or strategy name makes valueOf throw IllegalArgumentException
            // rather than JSONException. Renaming an enum constant therefore breaks decoding of
            // strings stored earlier. "{}" decodes to an empty map.
            strategies.put(AnalyticsPlatform.valueOf(platform), ReportStrategy.valueOf(json.getString(platform)));
        }
        return strategies;
    }
}
