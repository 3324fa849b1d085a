/*
 * Carries one transport answer to TransportNetwork, which reads the status, turns the header list
 * into a map, and reads the content stream to its end before closing it.
 */
package app.network2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The raw answer of a transport: status, headers and a body given as a stream or as bytes.
 */
public class TransportResponse {
    public final int statusCode;
    public final List<Map.Entry<String, String>> headers;
    public final int contentLength;
    public final InputStream content;

    public TransportResponse(int statusCode, List<Map.Entry<String, String>> headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    public TransportResponse(int statusCode, List<Map.Entry<String, String>> headers, byte[] content) {
        // The length comes from the array and the bytes are wrapped in a stream, so this path
        // never has null content; a null array throws when its length is read.
        this(statusCode, headers, content.length, new ByteArrayInputStream(content));
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<Map.Entry<String, String>> getHeaders() {
        return headers;
    }

    public int getContentLength() {
        return contentLength;
    }

    /**
     * The body; null when there is none.
     */
    public InputStream getContent() {
        return content;
    }
}
