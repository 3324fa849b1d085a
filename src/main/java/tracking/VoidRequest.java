package tracking;

/**
 * A dependency with no value and no event fields; only its name and waiting flag matter.
 */
public class VoidRequest extends Dependency<Void> {

    public VoidRequest(String name, boolean needWaiting) {
        super(name, "",needWaiting);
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
