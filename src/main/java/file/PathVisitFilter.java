package file;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * A filter that tells a file tree walk how to go on after one path.
 */
public interface PathVisitFilter {

    /**
     * Checks the path and returns the walk's next step for it.
     *
     * @param path the path to check
     * @param attributes the path's attributes, may be {@code null}
     * @return the visit result for the path
     */
    FileVisitResult visit(Path path, BasicFileAttributes attributes);
}
