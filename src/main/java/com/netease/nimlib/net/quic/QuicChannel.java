/*
 * Adapts a QUIC connection to the Channel interface: a QuicHandler runs the connection and reports
 * events through the QuicSink the constructor builds, which turns them into pipeline events.
 * Incoming stream bytes are copied into a ByteBuffer and passed through the pipeline as a read
 * followed by read-complete. Open, failure and close callbacks map to channel-active,
 * exception-caught and close. Closing goes through the pipeline into doClose, where closeFuture
 * stops a second close and the inactive event is posted to the event loop. Session resume data
 * from the latest callback goes into a static field shared by every instance.
 */
package com.netease.nimlib.net.quic;

import android.util.SparseArray;

import com.netease.nimlib.log.core.base.Logger;
import com.netease.nimlib.net.transport.util.Dispatcher;
import com.netease.nimlib.net.transport.EventLoop;
import com.netease.nimlib.net.transport.channel.Channel;
import com.netease.nimlib.net.transport.channel.ChannelException;
import com.netease.nimlib.net.transport.channel.ChannelFuture;
import com.netease.nimlib.net.transport.channel.ChannelPipeline;
import com.netease.nimlib.net.transport.ChannelConfig;
import com.netease.nimlib.push.net.lbs.ServerAddress;
import com.netease.nimlib.quic.QuicSink;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

/**
 * QUIC 连接通道
 *
 */
public class QuicChannel implements Channel {
    /**
     * session 恢复信息
     */
    public static byte[] sessionResumeInfo = new byte[0];
    private final ChannelPipeline pipeline;
    private final ChannelFuture closeFuture;
    private final QuicHandler handler;

    public QuicChannel(final EventLoop eventLoop, final OpenListener openListener) {
        pipeline = new ChannelPipeline(this, eventLoop);
        // The sink is the only path from the handler back to this channel, so every connection
        // event reaches the pipeline through these callbacks.
        handler = new QuicHandler(this, new QuicSink() {
            @Override
            public void onClose(int code, String message) {
                Logger.debug("QuicChannel", String.format("onClose %s %s", code, message));
                close();
            }

            @Override
            public void onFail(int code, String message) {
                Logger.error("QuicChannel", String.format("onFail %s %s", code, message));
                // A failure is reported to the pipeline as a QuicException and then closes the
                // channel.
                fireError(message);
            }

            @Override
            public void onMessage(int streamId, byte[] data) {
                try {
                    Logger.trace("QuicChannel", String.format("onMessage %s %s", streamId, data.length));
                    // The buffer is sized exactly to the payload, so a 10-byte message gives a
                    // buffer of capacity 10.
                    ByteBuffer buffer = ByteBuffer.allocate(data.length);
                    buffer.put(data);
                    pipeline.fireChannelRead(buffer);
                    pipeline.fireChannelReadComplete();
                } catch (Exception ex) {
                    // forceClose is false, so a failed read closes the channel only when the error
                    // is an IOException.
                    handleError(ex, false);
                }
            }

            @Override
            public void onOpen(int streamId) {
                Logger.debug("QuicChannel", String.format("onOpen %s", streamId));
                // The handler records the stream id before the pipeline goes active and before the
                // open listener runs, so both see a handler that already knows its stream.
                QuicChannel.this.handler.onOpen(streamId);
                getPipeline().fireChannelActive();
                if (openListener != null) {
                    openListener.onOpen(streamId);
                }
            }

            @Override
            public void onSessionResumeInfo(int code, byte[] resumeInfo) {
                Logger.debug("QuicChannel", String.format("onSessionResumeInfo %s %s", code, resumeInfo == null ? 0 : resumeInfo.length));
                // A null callback value is stored as an empty array, so readers of
                // sessionResumeInfo never get null.
                if (resumeInfo == null) {
                    sessionResumeInfo = new byte[0];
                } else {
                    sessionResumeInfo = resumeInfo;
                }
            }

            @Override
            public void onHandshake(int status, int errorNo) {
                Logger.debug("QuicChannel", String.format("onHandshake %s %s", status, errorNo));
            }

            @Override
            public void onLogs(String log) {
                Logger.trace("QuicChannel", String.format("onLogs %s", log));
            }
        });
        closeFuture = new ChannelFuture(this);
    }

    public QuicHandler getHandler() {
        return handler;
    }

    @Override
    public ChannelPipeline getPipeline() {
        return pipeline;
    }

    @Override
    public EventLoop getEventLoop() {
        return pipeline.eventLoop();
    }

    @Override
    public ChannelConfig getConfig() {
        // The handler also serves as this channel's configuration object.
        return getHandler();
    }

    @Override
    public boolean isOpen() {
        return handler.isOpen();
    }

    @Override
    public void write(SparseArray<Object> params, long timeout) throws Exception {
        getHandler().write(params, timeout);
    }

    private void fireError(String message) {
        pipeline.fireExceptionCaught(new QuicException(ServerAddress.Protocol.QUIC, message));
        close();
    }

    @Override
    public ChannelFuture send(Object message) {
        return pipeline.write(message);
    }

    private void handleError(final Throwable t, boolean forceClose) {
        pipeline.fireChannelReadComplete();
        pipeline.fireExceptionCaught(t);
        // Errors other than IOException are reported but leave the channel open unless forceClose
        // is set, and nothing happens if it is already closed.
        if (isOpen() && (forceClose || t instanceof IOException)) {
            close();
        }
    }

    @Override
    public void close() {
        pipeline.close();
    }

    @Override
    public void doClose(final ChannelFuture channelFuture) {
        if (closeFuture.isDone()) { // 避免重复 close
            Logger.error("QuicChannel", String.format("doClose when closeFuture isDone %s", channelFuture));
            return;
        }
        // The active state is read before the handler closes, so the finally block can tell
        // whether this call moved the channel from active to inactive.
        boolean wasRegistered = handler.isActive();
        try {
            getHandler().close();
            // Once closeFuture holds a success or a failure it is done, so any later doClose
            // returns at the guard above.
            closeFuture.setSuccess(null);
        } catch (Throwable t) {
            closeFuture.setFailure(new ChannelException("Throwable in NioSocketChannel doClose", t));
        } finally {
            // 由活跃变为不活跃时，在事件循环中通知 pipeline
            if (wasRegistered && !getHandler().isActive()) {
                // The inactive event runs through Dispatcher on the event loop, not on the thread
                // that closed the channel.
                Dispatcher.execute(getEventLoop(), new Runnable() {
                    @Override
                    public void run() {
                        pipeline.fireChannelInactive();
                    }
                });
            }
        }
    }

    @Override
    public SelectionKey selectionKey() {
        // QUIC does not use an NIO selector, so there is no selection key to return.
        return null;
    }
}
