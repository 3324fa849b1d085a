/*
 * Runs QuicChannel against a plain loopback ServerSocket that plays the peer. A Recorder at the
 * end of the pipeline turns each callback into a string on a queue. The tests poll that queue with
 * timeouts to check the order of active, read, inactive and error events. On the wire, each
 * message is a four-byte big-endian length followed by that many bytes, which is how the peer
 * writes and reads them with DataOutputStream and DataInputStream.
 */
package com.netease.nimlib.net.quic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.netease.nimlib.net.transport.channel.ChannelHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuicChannelTest {

    /** Records the events that reach the end of the pipeline. */
    private static class Recorder implements ChannelHandler {
        /**
         * A blocking queue lets next() wait for a callback instead of racing it.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        @Override
        public void channelActive() {
            events.add("active");
        }

        @Override
        public void channelRead(Object message) {
            ByteBuffer buffer = (ByteBuffer) message;
            // The buffer arrives positioned after its bytes. Flipping moves the limit to that
            // position and the position to zero, so decoding yields hello rather than nothing.
            buffer.flip();
            events.add("read " + StandardCharsets.UTF_8.decode(buffer));
        }

        @Override
        public void channelInactive() {
            events.add("inactive");
        }

        @Override
        public void exceptionCaught(Throwable cause) {
            events.add("error " + cause.getClass().getSimpleName());
        }

        String next() throws InterruptedException {
            // Gives null after five seconds, so a missing event fails an assertion instead of
            // hanging the test.
            return events.poll(5, TimeUnit.SECONDS);
        }
    }

    private static QuicChannel connect(InetSocketAddress address, Recorder recorder, OpenListener listener) {
        // Runnable::run makes the channel run its tasks at once on the thread that submits them.
        // This is why send's future below is already done when it returns.
        QuicChannel channel = new QuicChannel(Runnable::run, listener);
        channel.getPipeline().addLast(recorder);
        channel.getHandler().connect(address);
        return channel;
    }

    @Test
    public void opensReadsWritesAndClosesOnce() throws Exception {
        // Port 0 takes a free ephemeral port on loopback, with a backlog of one connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            BlockingQueue<Integer> opened = new LinkedBlockingQueue<>();
            Recorder recorder = new Recorder();
            QuicChannel channel = connect((InetSocketAddress) server.getLocalSocketAddress(), recorder, opened::add);
            try (Socket peer = server.accept()) {
                // The open listener is expected to report 0 once the connection is made, before
                // any data flows.
                assertEquals(Integer.valueOf(0), opened.poll(5, TimeUnit.SECONDS));
                assertEquals("active", recorder.next());
                assertTrue(channel.isOpen());

                DataOutputStream out = new DataOutputStream(peer.getOutputStream());
                // A length of 5 followed by the five bytes of hello makes exactly one frame,
                // delivered as one read.
                out.writeInt(5);
                out.write("hello".getBytes(StandardCharsets.UTF_8));
                out.flush();
                assertEquals("read hello", recorder.next());

                SparseArray<Object> params = new SparseArray<>();
                // The payload goes under key 1 of the params, and the peer reads it back framed
                // the same way.
                params.put(1, "ping".getBytes(StandardCharsets.UTF_8));
                assertTrue(channel.send(params).isDone());
                DataInputStream in = new DataInputStream(peer.getInputStream());
                byte[] received = new byte[in.readInt()];
                in.readFully(received);
                assertEquals("ping", new String(received, StandardCharsets.UTF_8));

                channel.close();
                // Closing twice must still yield a single inactive event. The 200 ms poll after it
                // proves nothing else arrives.
                channel.close();
                // A read of -1 shows that the peer saw the end of the stream.
                assertEquals(-1, in.read());
                assertFalse(channel.isOpen());
                assertEquals("inactive", recorder.next());
                assertNull(recorder.events.poll(200, TimeUnit.MILLISECONDS));
            }
        }
    }

    @Test
    public void peerCloseEndsTheChannelAndRefusalReachesTheExceptionHandler() throws Exception {
        InetSocketAddress address;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            address = (InetSocketAddress) server.getLocalSocketAddress();
            Recorder recorder = new Recorder();
            QuicChannel channel = connect(address, recorder, null);
            // Accepting and closing at once makes the channel see active and then inactive, with
            // no read in between.
            server.accept().close();
            assertEquals("active", recorder.next());
            assertEquals("inactive", recorder.next());
            assertFalse(channel.isOpen());
        }
        Recorder refused = new Recorder();
        // The server is closed by now, so connecting to its port is refused. The refusal must
        // reach exceptionCaught as a QuicException, with no active or inactive event after it.
        connect(address, refused, null);
        assertEquals("error QuicException", refused.next());
        assertNull(refused.events.poll(200, TimeUnit.MILLISECONDS));
    }
}
