/*
 * Compares two file channels byte by byte, starting from their current positions and reading both
 * in chunks of bufferSize into direct buffers.
 */
package util.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Objects;

public final class FileChannelUtils {

    private FileChannelUtils() {}

    public static boolean contentEquals(final FileChannel fileChannel, final FileChannel fileChannel1, final int bufferSize) throws IOException {
        // The same object, or two nulls, counts as equal without any reading.
        if (Objects.equals(fileChannel, fileChannel1)) {
            return true;
        }

        // sizeOf treats null as size 0, so a null channel equals an empty one: sizes 0 and 0
        // return true below, while sizes 10 and 12 return false.
        final long sizeChannel1 = sizeOf(fileChannel);
        final long sizeChannel2 = sizeOf(fileChannel1);

        if (sizeChannel1 != sizeChannel2) {
            return false;
        }

        if (sizeChannel1 == 0 && sizeChannel2 == 0) {
            return true;
        }

        final ByteBuffer buffer1 = ByteBuffer.allocateDirect(bufferSize);
        final ByteBuffer buffer2 = ByteBuffer.allocateDirect(bufferSize);

        do {
            final int bytesRead1 = fileChannel.read(buffer1);
            final int bytesRead2 = fileChannel1.read(buffer2);

            // clear resets position to 0 and limit to capacity, which readies the buffers for the
            // next read and makes equals compare the whole buffers.
            buffer1.clear();
            buffer2.clear();

            if (bytesRead1 == -1 && bytesRead2 == -1) {
                return buffer1.equals(buffer2);
            }

            if (bytesRead1 != bytesRead2) {
                return false;
            }

            if (!buffer1.equals(buffer2)) {
                return false;
            }
        } while (true);
    }

    public static long sizeOf(final FileChannel fileChannel) throws IOException {
        return fileChannel != null ? fileChannel.size() : 0L;
    }
}
