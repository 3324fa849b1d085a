/*
 * Base for event trackers: track runs enrich, then passes its result, which may be null, straight
 * to dispatch; subclasses decide when onCommit runs.
 */
package tracking;

public abstract class EventTracker {

    public abstract int getType();

    public abstract void onPrepare(SolarEngineEvent event);

    public abstract void dispatch(SolarEngineEvent event);

    public void track(SolarEngineEvent event) {
        event = enrich(event);
        dispatch(event);
    }

    public abstract SolarEngineEvent enrich(SolarEngineEvent event);

    public abstract void onCommit(SolarEngineEvent event);

}
