/*
 * Fixed boolean switches held as static final constants in a class that cannot be instantiated.
 */
package flutter.support;

public final class BuildFlags {

    public static final boolean strictMode = false;
    public static final boolean logEnabled = true;
    public static final boolean verbose = false;
    public static final boolean profiling = false;

    private BuildFlags() {}
}
