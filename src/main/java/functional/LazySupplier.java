/*
 * Defines a supplier that may throw IOException, plus a bridge to a plain Supplier through
 * SupplierUtil; AbstractFileFilter and FunctionUtil take this type.
 */
package functional;

import java.io.IOException;
import java.util.function.Supplier;

/**
 * A supplier whose value is worked out only when {@link #get()} is called, and whose work may
 * fail with an IOException.
 */
@FunctionalInterface
public interface LazySupplier {

    /**
     * Works out the value.
     */
    Object get() throws IOException;

    /**
     * Returns this as a plain Supplier, which throws an IOException as UncheckedIOException.
     */
    default Supplier as() {
        return SupplierUtil.as(this);
    }
}
