package com.netease.nimlib.quic;

/**
 * Stand-in for the IM SDK's QUIC callbacks: what a QUIC session reports to its channel.
 */
public interface QuicSink {

    void onClose(int code, String message);

    void onFail(int code, String message);

    void onMessage(int streamId, byte[] data);

    void onOpen(int streamId);

    void onSessionResumeInfo(int code, byte[] resumeInfo);

    void onHandshake(int status, int errorNo);

    void onLogs(String log);
}
