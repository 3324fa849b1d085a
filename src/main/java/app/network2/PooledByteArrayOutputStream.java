/*
 * A ByteArrayOutputStream whose backing arrays are taken from and given back to a ByteArrayPool,
 * so growing and closing recycle buffers.
 */
package app.network2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    public static final int DEFAULT_SIZE = 256;
    public final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_SIZE);
    }

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // The first buffer is at least DEFAULT_SIZE, so a requested size of 16 still asks for 256.
        this.buf = pool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    public final void ensureCapacity(int deltaLen) {
        int amountNeeded = count + deltaLen;
        if (amountNeeded <= buf.length)
            return;
        // With count 200 and 100 more bytes, 300 exceeds 256, so a 600-byte buffer is requested,
        // the 200 bytes are copied over, and the old buffer goes back to the pool.
        byte[] newBuf = pool.getBuf(amountNeeded * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        pool.returnBuf(buf);
        buf = newBuf;
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }

    @Override
    public synchronized void write(int buffer) {
        ensureCapacity(1);
        super.write(buffer);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
