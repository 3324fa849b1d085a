package game.analytics;

/**
 * The ReportStrategy enum defines different strategies for reporting analytics.
 */
public enum ReportStrategy {
    // Report to all partners.
    ALL,
    // Only report to SolarEngine.
    ONLY_SOLAR,
    // Report according to attribution.
    Attributed;

    /**
     * Returns a new array on each call, so callers may change it freely.
     */
    static public ReportStrategy[] allValues() {
        return new ReportStrategy[]{
                ALL,
                ONLY_SOLAR,
                Attributed
        };
    }
}
