/*
 * Used for flags whose waiting state is all that matters; the Void type leaves null as the only
 * possible value.
 */
package tracking;

/**
 * A dependency with no value and no event fields; only its name and waiting flag matter.
 */
public class FlagDependency extends Dependency<Void> {

    public FlagDependency(String name, boolean isReady) {
        // The event target is the empty string because fillEvent never writes anything.
        super(name, "", isReady);
    }

    @Override
    public Void resolveValue() {
        return null;
    }

    @Override
    public void fillEvent(SolarEngineEvent event) {
        // Do nothing
    }
}
