/*
 * Checks FileChannelUtils on small files written to a JUnit temporary folder: sizeOf gives a
 * channel's byte count, or 0 for null, and contentEquals tells equal from unequal contents,
 * whether they differ in a byte or in length.
 */
package util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileChannelUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The content is written as UTF-8 and the file is opened read-only; TemporaryFolder.newFile
     * throws if the name already exists, so each call needs a new name.
     */
    private FileChannel open(String name, String content) throws IOException {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return FileChannel.open(file.toPath(), StandardOpenOption.READ);
    }

    @Test
    public void contentEqualsComparesChannelsAndSizeOfCounts() throws IOException {
        // All four channels are closed by try-with-resources, even when an assertion fails.
        try (FileChannel a = open("a", "0123456789"); FileChannel b = open("b", "0123456789");
                FileChannel c = open("c", "0123456780"); FileChannel d = open("d", "012345678")) {
            assertEquals(10, FileChannelUtils.sizeOf(a));
            assertEquals(0, FileChannelUtils.sizeOf(null));
            assertTrue(FileChannelUtils.contentEquals(a, b, 4));
            // position(0) rewinds a and returns the same channel, since the earlier comparison may
            // have moved its position; c differs from a only in its last byte.
            assertFalse(FileChannelUtils.contentEquals(a.position(0), c, 4));
            // d holds nine bytes against a's ten, so the two differ only in length.
            assertFalse(FileChannelUtils.contentEquals(a.position(0), d, 4));
        }
    }
}
