package com.netease.nimlib.net.transport;

import java.util.concurrent.Executor;

/**
 * Stand-in for the IM SDK's transport event loop: the executor that runs a channel's events.
 */
public interface EventLoop extends Executor {
}
