/*
 * Lists attribution outcomes; listAll gives each caller a fresh array, which it may change without
 * touching anyone else's.
 */
package game.analytics;

public enum AttributionResult {
    UNDEFINED, UNKNOWN_TIMEOUT, NORMAL, BYTEDANCE_RANGERS_APP_LOG, DUMMY, OTHER;

    /**
     * Builds a new array on every call, in declaration order.
     */
    public static AttributionResult[] listAll() {
        return new AttributionResult[]{UNDEFINED, UNKNOWN_TIMEOUT, NORMAL, BYTEDANCE_RANGERS_APP_LOG, DUMMY, OTHER};
    }
}
