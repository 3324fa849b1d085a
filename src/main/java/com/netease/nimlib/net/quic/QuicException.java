/*
 * Extends Throwable, not Exception, so catch (Exception) does not take it. The message is the
 * protocol's text, then ": ", then the given message.
 */
package com.netease.nimlib.net.quic;

import com.netease.nimlib.push.net.lbs.ServerAddress;

/**
 * A failure reported by a QUIC session, tagged with the protocol it came from.
 */
public class QuicException extends Throwable {

    public QuicException(ServerAddress.Protocol protocol, String message) {
        super(protocol + ": " + message);
    }
}
