/*
 * A no-op dependency: fillEvent leaves the event untouched and resolveValue returns null, so only
 * the name and ready flag passed in carry meaning.
 */
package tracking;

/**
 * 空的依赖实现
 */
public class EmptyDependency extends Dependency<Void> {

    public EmptyDependency(String dependencyName, boolean isReady) {
        super(dependencyName, "", isReady);
    }

    @Override
    public void fillEvent(SolarEngineEvent solarEngineEvent) {
        // do nothing
    }

    @Override
    public Void resolveValue() {
        return null;
    }
}
