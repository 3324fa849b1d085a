/*
 * Immutable holder: the constructor copies its five arguments into public final fields, so a
 * ConfigParams never changes after it is built.
 */
package params;

/**
 * Parameters of the SDK's remote configuration. Only the defaults are built here, with the three
 * middle values null, so those are kept as given.
 */
public final class ConfigParams {

    public final boolean enabled;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int interval;

    public ConfigParams(boolean enabled, Object first, Object second, Object third, int interval) {
        this.enabled = enabled;
        this.first = first;
        this.second = second;
        this.third = third;
        this.interval = interval;
    }
}
