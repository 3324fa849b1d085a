/*
 * Holds the one bridge from LazySupplier to a plain Supplier.
 */
package functional;

import java.util.function.Supplier;

import org.apache.commons.io.function.Uncheck;

/**
 * Helpers for LazySupplier.
 */
public final class SupplierUtil {

    private SupplierUtil() {}

    /**
     * Wraps the supplier as a plain Supplier; an IOException from its get() comes out as
     * UncheckedIOException.
     */
    public static Supplier as(final LazySupplier supplier) {
        // The wrapped get runs on every get of the wrapper, and Uncheck.get turns its IOException
        // into UncheckedIOException.
        return () -> Uncheck.get(supplier::get);
    }
}
