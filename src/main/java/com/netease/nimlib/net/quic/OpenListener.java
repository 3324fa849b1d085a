/*
 * Callback for a QUIC channel: onOpen gets the id of the stream that opened.
 */
package com.netease.nimlib.net.quic;

/**
 * Told when a QUIC channel's stream opens.
 */
public interface OpenListener {
    void onOpen(int streamId);
}
