package com.netease.nimlib.net.transport.channel;

/**
 * Stand-in for the IM SDK's channel future: the outcome of one channel operation.
 */
public class ChannelFuture {

    private final Channel channel;
    private boolean done;
    private Throwable cause;

    public ChannelFuture(Channel channel) {
        this.channel = channel;
    }

    public synchronized boolean isDone() {
        return done;
    }

    /** Marks the operation done without error; the result is not kept. */
    public synchronized void setSuccess(Object result) {
        done = true;
    }

    /** Marks the operation done with the given error. */
    public synchronized void setFailure(Throwable cause) {
        this.cause = cause;
        done = true;
    }

    @Override
    public synchronized String toString() {
        return "ChannelFuture{channel=" + channel + ", done=" + done + ", cause=" + cause + "}";
    }
}
