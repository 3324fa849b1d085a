package file.filter;

import java.io.File;
import java.io.Serializable;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

public class AcceptAllFilter implements PathFilter, Serializable {

    /**
     * Serializable version identifier
     */
    private static final long serialVersionUID = 8782512160909720199L;

    public static final String TRUE_STRING = Boolean.TRUE.toString();

    /**
     * Singleton instance that always returns {@code true}.
     */
    public static final PathFilter ACCEPT_ALL = new AcceptAllFilter();

    /**
     * Must stay below ACCEPT_ALL, because static fields initialize in order and an earlier DEFAULT
     * would be null.
     */
    public static final PathFilter DEFAULT = ACCEPT_ALL;

    @Override
    public FileVisitResult visit(Path path, BasicFileAttributes attr) {
        return FileVisitResult.CONTINUE;
    }

    /**
     * Always return {@code true}.
     *
     * @return {@code true}
     */
    @Override
    public boolean accept(final File file) {
        return true;
    }

    /**
     * Always return {@code true}.
     *
     * @return {@code true}
     */
    @Override
    public boolean accept(final File dir, final String name) {
        return true;
    }

    @Override
    public PathFilter and(PathFilter f) {
        // Accept-all is the identity for AND, so the other filter is returned unchanged, whatever
        // it is.
        return (f);  // if acceptAll, then result = f
    }

    @Override
    public boolean matches(Path path) {
        // Always true, since visit never returns TERMINATE.
        return FileFilters.matches(this, path);
    }

    @Override
    public PathFilter negate() {
        // Negation maps onto the shared reject-all instance instead of wrapping this one.
        return (RejectAllFilter.DEFAULT);
    }

    @Override
    public PathFilter or(PathFilter f) {
        return (DEFAULT);  // if acceptAll, then result == ACCEPT_ALL
                          //                        == DEFAULT
    }

    /**
     * Provide a String representation of this file filter.
     *
     * @return a String representation
     */
    @Override
    public String toString() {
        return TRUE_STRING;
    }

}
