/*
 * Defines one function that may throw, plus default joins. Each join hands the work to the
 * FunctionUtil method of the same name, with this function passed first. The joins only build new
 * functions and run nothing until apply or get is called.
 */
package functional;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A function whose work may fail with an IOException, and which joins with other functions,
 * consumers and suppliers.
 */
@FunctionalInterface
public interface ComposableFunction {

    /**
     * Works out the result for the input.
     */
    Object apply(Object input) throws IOException;

    /**
     * Returns a function that applies this, then next to the result.
     */
    default ComposableFunction chainTo(ComposableFunction next) {
        // Example: with f adding 1 and g doubling, f.chainTo(g) on 3 gives 8.
        return FunctionUtil.chainTo(this, next);
    }

    /**
     * Returns a function that applies previous, then this to the result.
     */
    default ComposableFunction chainFrom(ComposableFunction previous) {
        // With the same f and g, f.chainFrom(g) on 3 gives 7.
        return FunctionUtil.chainFrom(this, previous);
    }

    /**
     * Returns a consumer that applies this and hands the result to the consumer.
     */
    default ComposableConsumer andThen(Consumer consumer) {
        // Takes a java.util.function Consumer, which cannot throw a checked exception; thenAccept
        // takes a ComposableConsumer, which can.
        return FunctionUtil.andThenConsumer(this, consumer);
    }

    /**
     * Returns a function that applies this, then the function to the result.
     */
    default ComposableFunction andThen(Function function) {
        return FunctionUtil.andThenFunction(this, function);
    }

    /**
     * Returns a consumer that applies this and hands the result to the consumer.
     */
    default ComposableConsumer thenAccept(ComposableConsumer consumer) {
        return FunctionUtil.thenAccept(this, consumer);
    }

    /**
     * Returns this as a plain Function, which throws an IOException as UncheckedIOException.
     */
    default Function asFunction() {
        return FunctionUtil.asFunction(this);
    }

    /**
     * Returns a function that applies the function, then this to the result.
     */
    default ComposableFunction compose(Function function) {
        // Runs the plain Function first, the reverse of andThen: with the same f and g,
        // f.compose(g) on 3 gives 7.
        return FunctionUtil.compose(this, function);
    }

    /**
     * Returns a supplier that applies this to the supplier's value when asked.
     */
    default LazySupplier fromLazySupplier(LazySupplier supplier) {
        // The supplier's get runs on each get of the returned supplier, not when this method is
        // called.
        return FunctionUtil.fromLazySupplier(this, supplier);
    }

    /**
     * Returns a supplier that applies this to the supplier's value when asked.
     */
    default LazySupplier fromSupplier(Supplier supplier) {
        return FunctionUtil.fromSupplier(this, supplier);
    }
}
