/*
 * Dependency that carries no value: it writes nothing to an event and resolves to null, so only
 * its readiness matters.
 */
package tracking;

public class VoidDependency extends Dependency<Void> {

    public VoidDependency(String name, String target, boolean isReady) {
        super(name, target, isReady);
    }

    public VoidDependency(String name, boolean isReady) {
        super(name, isReady);
    }

    @Override
    public void fillEvent(SolarEngineEvent event) {
    }

    @Override
    public Void resolveValue() {
        return null;
    }
}
