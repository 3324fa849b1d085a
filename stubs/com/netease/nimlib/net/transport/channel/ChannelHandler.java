package com.netease.nimlib.net.transport.channel;

/**
 * Stand-in for the IM SDK's inbound handler: what a pipeline hands its events to. Each method
 * does nothing unless overridden.
 */
public interface ChannelHandler {

    default void channelActive() {
    }

    default void channelRead(Object message) {
    }

    default void channelReadComplete() {
    }

    default void channelInactive() {
    }

    default void exceptionCaught(Throwable cause) {
    }
}
