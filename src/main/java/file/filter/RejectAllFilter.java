/*
 * Ends every walk and rejects every file; DEFAULT can be shared because the filter holds no state.
 */
package file.filter;

import java.io.File;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Rejects everything: the opposite of AcceptAllFilter.
 */
public class RejectAllFilter extends AbstractFileFilter {

    /**
     * Singleton instance that always returns {@code false}.
     */
    public static final PathFilter DEFAULT = new RejectAllFilter();

    @Override
    public FileVisitResult visit(final Path path, final BasicFileAttributes attributes) {
        // Any walk this filter decides stops at the first path it sees.
        return FileVisitResult.TERMINATE;
    }

    @Override
    public boolean accept(final File file) {
        return false;
    }
}
