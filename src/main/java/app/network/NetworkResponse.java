/*
 * Holds one transport answer exactly as set at construction; BatchSender reads its status, headers
 * and body to build failure messages, replacing a null header map or body itself.
 */
package app.network;

import java.util.Map;

/**
 * The raw answer of one transport call: status, body, headers and the time the call took.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    /**
     * Header names are matched without regard to case.
     */
    public final Map<String, String> headers;
    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.networkTimeMs = networkTimeMs;
    }
}
