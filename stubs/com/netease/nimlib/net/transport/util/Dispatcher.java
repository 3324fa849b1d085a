package com.netease.nimlib.net.transport.util;

import com.netease.nimlib.net.transport.EventLoop;

/**
 * Stand-in for the IM SDK's dispatcher: hands a task to the channel's event loop.
 */
public final class Dispatcher {

    private Dispatcher() {
    }

    /** Runs the task on the given event loop. */
    public static void execute(EventLoop eventLoop, Runnable task) {
        eventLoop.execute(task);
    }
}
