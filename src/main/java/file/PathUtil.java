/*
 * Offers one static path helper that hands the work to Commons IO's PathUtils.
 */
package file;

import java.nio.file.Path;

import org.apache.commons.io.file.PathUtils;

/**
 * Helpers for paths.
 */
public final class PathUtil {

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private PathUtil() {}

    /**
     * Returns the last name element of the path as a String, or {@code null} for a null path or
     * one without a name (a root).
     */
    public static String getFileName(final Path path) {
        // Example: the path /a/b.txt gives "b.txt".
        return PathUtils.getFileNameString(path);
    }
}
