package com.netease.nimlib.net.transport;

/**
 * Stand-in for the IM SDK's channel settings type; the QUIC handler serves as one.
 */
public interface ChannelConfig {
}
