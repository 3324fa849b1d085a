package autotrack;

/**
 * define the type of auto track events
 */
public enum AutoTrackEventType {

    /**
     * auto track for android app view screen
     */
    AutoTrackAppViewScreen,

    /**
     * auto track for android app widget click
     */
    AutotrackAppClick

}
