package file.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.attribute.BasicFileAttributes;

import file.PathVisitFilter;

/**
 * An interface for file filters.
 * <p>
 * This interface allows you to write filters using a NIO Path visitor, the older File composite pattern classes and the older FilenameFilter and FileFilter
 * interfaces.
 * </p>
 */
public interface PathFilter extends FileFilter, FilenameFilter, PathVisitFilter, PathMatcher {

    /**
     * Checks to see if the path is accepted by this filter.
     *
     * @param path the path to check
     * @param attributes the path's attributes, may be {@code null}
     * @return the visit result for the path
     */
    @Override
    FileVisitResult visit(Path path, BasicFileAttributes attributes);

    /**
     * Checks to see if the file is accepted by this filter.
     *
     * @param file the File to check
     * @return true if this file matches the test.
     */
    @Override
    boolean accept(File file);

    /**
     * Checks to see if the file name is accepted by this filter.
     *
     * @param file the File to check
     * @param name Ignored. If non null, the name of the file or directory.
     * @return true if this file matches the test.
     */
    @Override
    boolean accept(File file, String name);

    /**
     * Decorates {@code this} filter to AND the behavior with another file filter.
     * <p>
     * Callers must be aware that this is short circuiting, so if {@code A.and(B)} and A fails, then B does not execute. Side effects of files should be taken into
     * account.
     * </p>
     *
     * @param fileFilter the filter to AND the behavior with.
     * @return A decorated PathFilter that chains both filters.
     */
    PathFilter and(PathFilter fileFilter);

    /**
     * Decorates {@code this} filter to OR the behavior with another file filter.
     *
     * @param fileFilter the filter to OR the behavior with.
     * @return A decorated PathFilter that chains both filters.
     */
    PathFilter or(PathFilter fileFilter);

    /**
     * Checks whether the path matches this filter.
     *
     * @param path the path to check.
     * @return whether the path matches.
     */
    @Override
    boolean matches(Path path);

    /**
     * Decorates {@code this} filter to negate its behavior.
     *
     * @return A decorated PathFilter.
     */
    PathFilter negate();

    /**
     * An empty String array.
     */
    public static final String[] EMPTY_STRINGS = {};
}
