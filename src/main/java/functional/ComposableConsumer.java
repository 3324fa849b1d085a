package functional;

import java.io.IOException;

/**
 * A consumer whose work may fail with an IOException.
 */
@FunctionalInterface
public interface ComposableConsumer {

    /**
     * Takes the value.
     */
    void accept(Object value) throws IOException;
}
