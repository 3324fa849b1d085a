/*
 * Wraps one filter and turns each of its answers round.
 */
package file.filter;

import java.io.File;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Accepts what the filter rejects, and the other way round.
 */
public class NotFilter extends AbstractFileFilter {

    private final PathFilter filter;

    public NotFilter(final PathFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean accept(final File file) {
        return !filter.accept(file);
    }

    @Override
    public FileVisitResult visit(final Path path, final BasicFileAttributes attributes) {
        // TERMINATE becomes CONTINUE, while CONTINUE, SKIP_SUBTREE and SKIP_SIBLINGS all become
        // TERMINATE.
        return visitResult(filter.visit(path, attributes) == FileVisitResult.TERMINATE);
    }
}
