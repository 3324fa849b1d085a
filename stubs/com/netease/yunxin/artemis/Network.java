package com.netease.yunxin.artemis;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import network.HttpResponseHandler;

/**
 * Stand-in for the network probe library's HTTP client: only the response callback type.
 */
public class Network {

    /** Receives an HTTP response: its body, read with progress, then success or failure. */
    public interface a_2 {

        /** Reads the body, reporting each chunk to onProgressChanged. */
        default byte[] a(InputStream in, long contentLength) throws IOException {
            return HttpResponseHandler.readStream(this, in, contentLength);
        }

        void onSuccess(int statusCode, URL url, Map<String, List<String>> headers, byte[] body);

        void onFailure(int statusCode, Map<String, List<String>> headers, byte[] body);

        void onProgressChanged(int bytesRead, long contentLength);
    }
}
