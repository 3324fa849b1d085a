package com.netease.nimlib.net.transport.channel;

/**
 * Stand-in for the IM SDK's channel failure.
 */
public class ChannelException extends Exception {

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
