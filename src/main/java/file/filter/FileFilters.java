package file.filter;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Provides utility methods for filters.
 */
public final class FileFilters {

    /**
     * Accepts the path if it is not {@code null} and the filter accepts its file.
     */
    public static FileVisitResult visitIfAccepted(final PathFilter filter, final Path path,
            final BasicFileAttributes attributes) {
        // Unlike HiddenFileFilter, this rejects a null path. Attributes are ignored and the check
        // goes through the File view.
        return AbstractFileFilter.visitResult(path != null && filter.accept(path.toFile()));
    }

    /**
     * Decorates a filter to AND the behavior with another file filter.
     *
     * <p>
     * Callers must be aware that this is short circuiting, so if {@code A.and(B)} and A fails, then B does not execute. Side effects of files should be taken into account.
     * </p>
     *
     * @param filter1 the first filter.
     * @param filter2 the filter to AND the behavior with.
     * @return A decorated PathFilter that chains both filters.
     */
    public static PathFilter and(final PathFilter filter1, final PathFilter filter2) {
        // Builds a new decorator on each call, with no simplification when either side accepts
        // everything.
        return (new AndFilter(filter1, filter2));
    }

    /**
     * Checks whether the filter does not terminate on the given path.
     *
     * @param filter the filter to apply.
     * @param path the path to check.
     * @return whether the path matches.
     */
    public static boolean matches(final PathFilter filter, final Path path) {
        // Passes null attributes, so every visit implementation must tolerate them. CONTINUE,
        // SKIP_SUBTREE and SKIP_SIBLINGS all count as a match.
        return filter.visit(path, null) != FileVisitResult.TERMINATE;
    }

    /**
     * Decorates a filter to negate its behavior.
     *
     * @param filter the filter to negate.
     * @return A decorated PathFilter.
     */
    public static PathFilter not(final PathFilter filter) {
        // Wraps even an already negated filter, so not(not(f)) nests two decorators.
        return (new NotFilter(filter));
    }

    /**
     * Decorates a filter to OR the behavior with another file filter.
     *
     * <p>
     * Callers must be aware that this is short circuiting, so if {@code A.or(B)} and A passes, then B does not execute. Side effects of files should be taken into account.
     * </p>
     *
     * @param filter1 the first filter.
     * @param filter2 the filter to OR the behavior with.
     * @return A decorated PathFilter that chains both filters.
     */
    public static PathFilter or(final PathFilter filter1, final PathFilter filter2) {
        return (new OrFilter(filter1, filter2));
    }

}
