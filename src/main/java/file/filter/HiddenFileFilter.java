package file.filter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * This filter accepts {@link File}s that are hidden.
 * <p>
 * Example, showing how to print a list of <strong>non</strong>-hidden files in
 * the current directory, <code>.</code> :
 *
 * <pre>
 * File dir = new File(&quot;.&quot;);
 * String[] files = dir.list(<strong>HiddenFileFilter.NOT_HIDDEN</strong>);
 * for (int i = 0; i &lt; files.length; i++) {
 *     System.out.println(files[i]);
 * }
 * </pre>
 */
public class HiddenFileFilter extends AbstractFileFilter implements Serializable {

    private static final long serialVersionUID = 8930842316112759062L;

    /**
     * Singleton instance of hidden file filter.
     */
    public static final PathFilter HIDDEN = new HiddenFileFilter();

    /**
     * Singleton instance of <strong>not</strong> hidden file filter.
     */
    public static final PathFilter NOT_HIDDEN = HIDDEN.negate();

    /**
     * Evaluates the path for the given filter, rethrowing any exception unchecked.
     */
    public static FileVisitResult evaluatePath(HiddenFileFilter filter, Path path) {
        try {
            return filter.visitHidden(path);
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, so an IOException from Files.isHidden
            // escapes without being declared.
            throw sneakyThrow(thrown);
        }
    }

    private FileVisitResult visitHidden(Path path) throws IOException {
        // A null path counts as hidden, matching accept(File) below.
        return visitResult(path == null || Files.isHidden(path));
    }

    /**
     * Checks to see if the file is hidden or not.
     *
     * @param file the File to check.
     * @return <code>true</code> if the file is hidden.
     *
     */
    @Override
    public boolean accept(final File file) {
        return file == null || file.isHidden();
    }

    /**
     * Checks to see if the file is hidden or not.
     *
     * @param path the File to check, may be {@code null}.
     * @return <code>true</code> if the file is hidden; {@code true} if path is {@code null}.
     *
     */
    @Override
    public FileVisitResult visit(final Path path, final BasicFileAttributes attrs) {
        // The check is wrapped in a supplier, so Files.isHidden runs only when the supplier's
        // get() is called.
        return (ifAccepted(new PathVisitSupplier(this, path)));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so nothing is converted. The RuntimeException
        // return type is never produced; it only lets call sites write throw.
        throw (T) thrown;
    }

}
