package builder;

/**
 * Base of the builders: a subclass collects settings with its own with* methods and makes the
 * built object in {@link #get()}.
 *
 * @param <T> the type built
 * @param <B> the builder's own type
 */
public abstract class AbstractBuilder<T, B extends AbstractBuilder<T, B>> {

    /**
     * Makes a new object from the settings given so far.
     */
    public abstract T get();
}
