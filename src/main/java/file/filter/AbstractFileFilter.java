/*
 * Shared behaviour for the filters. The two-argument accept joins folder and name and calls the
 * one-argument accept. and, or and negate wrap this filter in combined filters through
 * FileFilters, so one filter can be built from several.
 */
package file.filter;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;

import functional.LazySupplier;

/**
 * Base of the path filters: the visit-result helpers and the AND/OR/NOT decorators that every
 * filter shares. A subclass writes accept(File) and visit.
 */
public abstract class AbstractFileFilter implements PathFilter {

    /**
     * Maps an accept answer onto a walk's result: true goes on (CONTINUE), false stops (TERMINATE).
     */
    public static FileVisitResult visitResult(final boolean accept) {
        // Only these two results come out, so SKIP_SUBTREE and SKIP_SIBLINGS never come from this
        // helper.
        return accept ? FileVisitResult.CONTINUE : FileVisitResult.TERMINATE;
    }

    /**
     * Appends the wildcards, comma separated, for toString.
     */
    protected static void appendWildcards(final String[] wildcards, final StringBuilder builder) {
        builder.append(String.join(",", wildcards));
    }

    /**
     * Runs the supplier's check and returns its visit result. An IOException, also one thrown
     * unchecked, gives TERMINATE.
     */
    protected FileVisitResult ifAccepted(final LazySupplier supplier) {
        try {
            // The supplier must yield a FileVisitResult, or the cast throws ClassCastException.
            // The catch takes only IOException, so any other throwable reaches the caller.
            return (FileVisitResult) supplier.get();
        } catch (IOException e) {
            return FileVisitResult.TERMINATE;
        }
    }

    /**
     * Checks the file with the given name in the given folder.
     */
    @Override
    public boolean accept(final File dir, final String name) {
        // A null dir makes new File use the name alone.
        return accept(new File(dir, name));
    }

    @Override
    public PathFilter and(final PathFilter fileFilter) {
        return FileFilters.and(this, fileFilter);
    }

    @Override
    public PathFilter or(final PathFilter fileFilter) {
        return FileFilters.or(this, fileFilter);
    }

    @Override
    public PathFilter negate() {
        return FileFilters.not(this);
    }

    @Override
    public boolean matches(final Path path) {
        return FileFilters.matches(this, path);
    }
}
