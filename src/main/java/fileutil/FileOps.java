/*
 * Wraps Commons IO file calls and returns their answers as Object: a Boolean for the two time
 * checks and a Collection for the listing. Callers must cast the result.
 */
package fileutil;

import java.io.File;
import java.io.FileFilter;
import java.time.Instant;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;

import file.filter.PathFilter;

/**
 * The file checks and listings that the suppliers and functions of this package run.
 */
public final class FileOps {

    private FileOps() {}

    /**
     * Checks whether the file was last modified after the instant.
     */
    public static Object readInstant(final File file, final Instant instant) {
        return FileUtils.isFileNewer(file, instant);
    }

    /**
     * Checks whether the file was last modified before the instant.
     */
    public static Object readFileInstant(final File file, final Instant instant) {
        return FileUtils.isFileOlder(file, instant);
    }

    /**
     * Lists the files under dir that the file filter accepts, going down only into the folders
     * that the folder filter accepts. Returns a Collection of File.
     */
    public static Object combineFiles(final PathFilter fileFilter, final PathFilter dirFilter, final File dir) {
        // The casts need both filters to be java.io.FileFilter at run time, or they throw
        // ClassCastException; asFileFilter then turns each into the IOFileFilter that listFiles
        // takes.
        return FileUtils.listFiles(dir, FileFilterUtils.asFileFilter((FileFilter) fileFilter),
                FileFilterUtils.asFileFilter((FileFilter) dirFilter));
    }
}
