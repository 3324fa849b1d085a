/*
 * connect returns at once and the socket is made on the reader thread; write fails until the
 * channel calls onOpen, which alone sets active. The channel argument is ignored.
 */
package com.netease.nimlib.net.quic;

import android.util.SparseArray;

import com.netease.nimlib.net.transport.ChannelConfig;
import com.netease.nimlib.quic.QuicSink;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the IM SDK's QUIC handler, which drives a native QUIC library that cannot be had
 * here. It carries the session over a TCP socket to an address on this machine instead, on one
 * stream (0): each message is a frame of a 4-byte length and its bytes. Its reader thread reports
 * open, each message, the peer's close and any failure to the channel's sink; a close of its
 * own reports nothing.
 */
public class QuicHandler implements ChannelConfig {

    private static final int STREAM_ID = 0;

    private final QuicSink sink;
    private volatile Socket socket;
    private volatile boolean active;
    private volatile boolean closed;

    public QuicHandler(QuicChannel channel, QuicSink sink) {
        this.sink = sink;
    }

    /** Opens the session to the given address on a reader thread, which then reports to the sink. */
    public void connect(InetSocketAddress address) {
        Thread reader = new Thread(() -> run(address), "quic-session");
        reader.setDaemon(true);
        reader.start();
    }

    private void run(InetSocketAddress address) {
        try {
            socket = new Socket();
            socket.connect(address);
            sink.onOpen(STREAM_ID);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] data;
                try {
                    data = new byte[in.readInt()];
                } catch (EOFException end) {
                    break;
                }
                in.readFully(data);
                sink.onMessage(STREAM_ID, data);
            }
            // closed is checked so that our own close, which ends the read with EOF or a socket
            // exception, is reported neither as the peer's close nor as a failure.
            if (!closed) {
                sink.onClose(0, "stream closed by peer");
            }
        } catch (IOException e) {
            if (!closed) {
                sink.onFail(-1, e.toString());
            }
        }
    }

    /** Marks the stream open; the channel calls this when the session reports it. */
    public void onOpen(int streamId) {
        active = true;
    }

    public boolean isOpen() {
        Socket current = socket;
        return current != null && current.isConnected() && !closed;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Sends each value of params, in key order, as one message; values are byte arrays. Writes
     * to the local socket block rather than time out, so the timeout is not used.
     */
    public synchronized void write(SparseArray<Object> params, long timeout) throws Exception {
        if (!active) {
            throw new IOException("QUIC stream is not open");
        }
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        for (int i = 0; i < params.size(); i++) {
            byte[] data = (byte[]) params.valueAt(i);
            out.writeInt(data.length);
            out.write(data);
        }
        out.flush();
    }

    /** Ends the session; the reader thread then stops without reporting. */
    public void close() throws IOException {
        closed = true;
        active = false;
        Socket current = socket;
        if (current != null) {
            current.close();
        }
    }
}
