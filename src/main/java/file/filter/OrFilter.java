/*
 * Holds two filters and asks the second only when the first says no.
 */
package file.filter;

import java.io.File;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Accepts what either filter accepts. Short circuiting: the second runs only when the first rejects.
 */
public class OrFilter extends AbstractFileFilter {

    private final PathFilter filter1;
    private final PathFilter filter2;

    public OrFilter(final PathFilter filter1, final PathFilter filter2) {
        this.filter1 = filter1;
        this.filter2 = filter2;
    }

    @Override
    public boolean accept(final File file) {
        return filter1.accept(file) || filter2.accept(file);
    }

    @Override
    public FileVisitResult visit(final Path path, final BasicFileAttributes attributes) {
        // CONTINUE or SKIP_SUBTREE from the first counts as a yes and skips the second; only
        // TERMINATE from both gives TERMINATE.
        return visitResult(filter1.visit(path, attributes) != FileVisitResult.TERMINATE
                || filter2.visit(path, attributes) != FileVisitResult.TERMINATE);
    }
}
