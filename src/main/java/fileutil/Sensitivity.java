/*
 * Names the two case rules, which WildcardMatcher maps to Commons IO's IOCase.
 */
package fileutil;

/**
 * Whether file names are compared with case sensitivity or not.
 */
public enum Sensitivity {

    SENSITIVE,
    INSENSITIVE;

    /**
     * Returns the value, or the default when the value is {@code null}.
     */
    public static Sensitivity withDefault(final Sensitivity value, final Sensitivity dflt) {
        // Example: withDefault(null, INSENSITIVE) gives INSENSITIVE.
        return value != null ? value : dflt;
    }
}
