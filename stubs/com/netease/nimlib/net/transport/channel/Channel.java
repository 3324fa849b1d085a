/*
 * Declares members only; every one is left to implementations.
 */
package com.netease.nimlib.net.transport.channel;

import android.util.SparseArray;

import com.netease.nimlib.net.transport.ChannelConfig;
import com.netease.nimlib.net.transport.EventLoop;

import java.nio.channels.SelectionKey;

/**
 * Stand-in for the IM SDK's transport channel: the members its QUIC channel implements.
 */
public interface Channel {

    ChannelPipeline getPipeline();

    EventLoop getEventLoop();

    ChannelConfig getConfig();

    boolean isOpen();

    /** Writes the given parameters to the peer, waiting at most timeout milliseconds. */
    void write(SparseArray<Object> params, long timeout) throws Exception;

    /** Sends a message down the pipeline. */
    ChannelFuture send(Object message);

    void close();

    /** Closes the transport; called by the pipeline at the end of a close. */
    void doClose(ChannelFuture future);

    SelectionKey selectionKey();
}
