/*
 * Collects a ReportStrategy for each partner platform; the report methods encode this map into
 * each event with StrategyCodec. Start with ofRangers, chain withDummy, then call build, which
 * returns the same instance.
 */
package game.analytics;

import java.util.HashMap;
import java.util.Map;

public class StrategyBuilder {
    /**
     * A plain map keyed by platform, so setting the same platform again replaces its strategy.
     */
    public final Map<AnalyticsPlatform, ReportStrategy> strategies = new HashMap<>();

    public static StrategyBuilder ofRangers(ReportStrategy strategy) {
        StrategyBuilder builder = new StrategyBuilder();
        builder.strategies.put(AnalyticsPlatform.BYTEDANCE_RANGERS_APP_LOG, strategy);
        return builder;
    }

    public StrategyBuilder build() {
        return this;
    }

    public StrategyBuilder withDummy(ReportStrategy strategy) {
        strategies.put(AnalyticsPlatform.DUMMY, strategy);
        return this;
    }

    public Map<AnalyticsPlatform, ReportStrategy> getStrategies() {
        return strategies;
    }

    @Override
    public String toString() {
        // Writes one indented "platform: strategy" line per entry, in HashMap iteration order.
        StringBuilder s = new StringBuilder("StrategyBuilder {\n");
        for (Map.Entry<AnalyticsPlatform, ReportStrategy> entry : strategies.entrySet()) {
            s.append("  ")
                    .append(entry.getKey())
                    .append(": ")
                    .append(entry.getValue())
                    .append("\n");
        }
        s.append("}");
        return s.toString();
    }
}
