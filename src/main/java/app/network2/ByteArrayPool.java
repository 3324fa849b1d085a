/*
 * Recycles byte buffers under one lock: getBuf hands out the first kept buffer that is long
 * enough, else a new one, and returnBuf keeps a buffer and then evicts the oldest until the total
 * fits the limit.
 */
package app.network2;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps returned buffers for reuse, up to sizeLimit bytes in all; the oldest go first.
 */
public class ByteArrayPool {
    public final List<byte[]> buffers = new ArrayList<>();
    public final int sizeLimit;
    public int currentSize;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * A kept buffer of at least len bytes, or a new one.
     */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < buffers.size(); i++) {
            // First fit, so the buffer handed out can be longer than len and can still hold
            // earlier bytes.
            if (buffers.get(i).length >= len) {
                currentSize -= buffers.get(i).length;
                return buffers.remove(i);
            }
        }
        return new byte[len];
    }

    /**
     * Keeps the buffer for reuse; null is ignored.
     */
    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffers.add(buf);
        currentSize += buf.length;
        // Example: limit 4096, holding 3000, returning 2000 gives 5000, so the 3000-byte buffer is
        // dropped and 2000 remain.
        while (currentSize > sizeLimit) {
            currentSize -= buffers.remove(0).length;
        }
    }
}
