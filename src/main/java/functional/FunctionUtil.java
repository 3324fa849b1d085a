/*
 * Builds every join as a lambda that captures its arguments, so no work happens until the result
 * is applied. In each join, an IOException from the first step stops the chain before the second
 * step runs, and every step runs again on every call.
 */
package functional;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.Uncheck;

/**
 * The joins of ComposableFunction, each taking the function itself first.
 */
public final class FunctionUtil {

    private FunctionUtil() {}

    /**
     * Applies self, then next to its result.
     */
    public static ComposableFunction chainTo(final ComposableFunction self, final ComposableFunction next) {
        // next gets self's result exactly as it is, null included.
        return input -> next.apply(self.apply(input));
    }

    /**
     * Applies previous, then self to its result.
     */
    public static ComposableFunction chainFrom(final ComposableFunction self, final ComposableFunction previous) {
        // Swaps the order by reusing chainTo with previous as the first step.
        return chainTo(previous, self);
    }

    /**
     * Applies self and hands the result to the consumer.
     */
    public static ComposableConsumer andThenConsumer(final ComposableFunction self, final Consumer consumer) {
        return input -> consumer.accept(self.apply(input));
    }

    /**
     * Applies self, then the function to its result.
     */
    public static ComposableFunction andThenFunction(final ComposableFunction self, final Function function) {
        return input -> function.apply(self.apply(input));
    }

    /**
     * Applies self and hands the result to the consumer.
     */
    public static ComposableConsumer thenAccept(final ComposableFunction self, final ComposableConsumer consumer) {
        return input -> consumer.accept(self.apply(input));
    }

    /**
     * Wraps self as a plain Function; an IOException comes out as UncheckedIOException.
     */
    public static Function asFunction(final ComposableFunction self) {
        // Commons IO's Uncheck.apply rethrows an IOException as UncheckedIOException, so the
        // result suits callers of a plain Function.
        return input -> Uncheck.apply(self::apply, input);
    }

    /**
     * Applies the function, then self to its result.
     */
    public static ComposableFunction compose(final ComposableFunction self, final Function function) {
        // A RuntimeException from function propagates, and self never runs.
        return input -> self.apply(function.apply(input));
    }

    /**
     * Returns a supplier that applies self to the supplier's value when asked.
     */
    public static LazySupplier fromLazySupplier(final ComposableFunction self, final LazySupplier supplier) {
        // Nothing is cached: each get calls supplier.get and self.apply again.
        return () -> self.apply(supplier.get());
    }

    /**
     * Returns a supplier that applies self to the supplier's value when asked.
     */
    public static LazySupplier fromSupplier(final ComposableFunction self, final Supplier supplier) {
        // Works like fromLazySupplier, but for a plain Supplier, which cannot throw IOException
        // itself.
        return () -> self.apply(supplier.get());
    }
}
