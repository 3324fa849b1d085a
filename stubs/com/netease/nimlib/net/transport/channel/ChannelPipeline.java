package com.netease.nimlib.net.transport.channel;

import android.util.SparseArray;

import com.netease.nimlib.net.transport.EventLoop;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's channel pipeline: hands inbound events to its handlers in the order
 * they were added, writes messages (parameter arrays) through its channel, and ends a close in
 * the channel's doClose.
 */
public class ChannelPipeline {

    private final Channel channel;
    private final EventLoop eventLoop;
    private final List<ChannelHandler> handlers = new CopyOnWriteArrayList<>();

    public ChannelPipeline(Channel channel, EventLoop eventLoop) {
        this.channel = channel;
        this.eventLoop = eventLoop;
    }

    public EventLoop eventLoop() {
        return eventLoop;
    }

    /** Adds a handler at the end of the pipeline. */
    public void addLast(ChannelHandler handler) {
        handlers.add(handler);
    }

    public void fireChannelActive() {
        for (ChannelHandler handler : handlers) {
            handler.channelActive();
        }
    }

    /** Hands a received message to each handler as it came from the channel. */
    public void fireChannelRead(Object message) {
        for (ChannelHandler handler : handlers) {
            handler.channelRead(message);
        }
    }

    public void fireChannelReadComplete() {
        for (ChannelHandler handler : handlers) {
            handler.channelReadComplete();
        }
    }

    public void fireChannelInactive() {
        for (ChannelHandler handler : handlers) {
            handler.channelInactive();
        }
    }

    public void fireExceptionCaught(Throwable cause) {
        for (ChannelHandler handler : handlers) {
            handler.exceptionCaught(cause);
        }
    }

    /**
     * Writes a parameter array through the channel with no timeout; the future fails when the
     * message is of another type or the write throws.
     */
    @SuppressWarnings("unchecked")
    public ChannelFuture write(Object message) {
        ChannelFuture future = new ChannelFuture(channel);
        try {
            channel.write((SparseArray<Object>) message, 0);
            future.setSuccess(null);
        } catch (Exception e) {
            future.setFailure(e);
        }
        return future;
    }

    /** Closes the channel. */
    public void close() {
        channel.doClose(new ChannelFuture(channel));
    }
}
