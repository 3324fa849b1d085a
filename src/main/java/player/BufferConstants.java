/*
 * Holds one int flag constant whose only set bit is bit 5.
 */
package player;

public final class BufferConstants {
    // 1 左移 5 位，即 32
    public final static int BUFFER_FLAG = 1 << 5;
}
