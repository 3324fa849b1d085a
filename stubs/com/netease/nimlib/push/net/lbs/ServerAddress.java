package com.netease.nimlib.push.net.lbs;

/**
 * Stand-in for the IM SDK's server address: only the protocol names that the QUIC channel uses.
 */
public final class ServerAddress {

    /** The transport protocol of a server address. */
    public enum Protocol {
        QUIC
    }
}
