/*
 * Sends one request over HTTP in a single blocking call: it fixes the query on the stack, opens a
 * connection, merges and writes headers and body, then packs status, headers, length and response
 * stream into a TransportResponse. The stream is returned unread and open for the caller.
 * encodeParams builds the query string from a param map.
 */
package app.network2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.Request;

/**
 * Sends a request over HTTP with HttpURLConnection. The wire contract:
 * <ul>
 * <li>an HTTP POST to {@code request.getRequestConfig().getCurrentStack().getFullUrl()}; the request's
 * params, URL-encoded, are the stack's query, which the URL carries when the stack's path mode is 0;</li>
 * <li>headers: {@code Content-Type: application/json; charset=utf-8}, then the request's getHeaders()
 * (requests that sign put their own {@code Sig} header there);</li>
 * <li>body: getBody(); when the gzip flag is on, a non-empty body is gzipped and
 * {@code Content-Encoding: gzip} is set;</li>
 * <li>the encrypt and sign flags are stored on the request only: this transport does not read them;</li>
 * <li>connect and read timeouts: the stack's getTimeout(), in ms;</li>
 * <li>the answer: its status, headers and body as sent (the error body for 4xx/5xx); a status outside
 * 2xx is an error for TransportNetwork.</li>
 * </ul>
 */
public class HttpTransport extends Transport {

    @Override
    public TransportResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        NetworkStackManager.NetworkStack stack = request.getNetworkStack();
        if (stack == null) {
            // A request without a stack has no URL to send to, so it fails before any connection
            // is opened.
            throw new IOException("The request has no network stack");
        }
        // Must come before getFullUrl, which reads the query; with no params the query is the
        // empty string.
        stack.setQuery(encodeParams(request.getParams()));
        HttpURLConnection connection = (HttpURLConnection) new URL(stack.getFullUrl()).openConnection();
        connection.setConnectTimeout(stack.getTimeout());
        connection.setReadTimeout(stack.getTimeout());
        // With caches off, a response is never served from the HTTP cache.
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        Map<String, String> headers = new HashMap<>();
        // Put first so the request's headers, and then additionalHeaders, override it, since a
        // later putAll replaces equal keys.
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (request.getHeaders() != null) {
            headers.putAll(request.getHeaders());
        }
        headers.putAll(additionalHeaders);
        byte[] body = request.getBody();
        // Null or empty bodies are never gzipped and get no Content-Encoding header.
        if (body != null && body.length > 0 && request.isGzipEnabled()) {
            // The body is replaced by its compressed bytes, so the fixed length set below is the
            // compressed length.
            body = SocketTransport.compress(body);
            headers.put("Content-Encoding", "gzip");
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            connection.setDoOutput(true);
            // Fixed-length mode streams the body without buffering it all and sends that length as
            // Content-Length.
            connection.setFixedLengthStreamingMode(body.length);
            // Try-with-resources closes the stream even when write fails; the exception still
            // propagates.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        // Blocks until the status line arrives, bounded by the read timeout.
        int status = connection.getResponseCode();
        List<Map.Entry<String, String>> responseHeaders = new ArrayList<>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key, which is skipped; a
            // repeated header keeps only its first value.
            if (field.getKey() != null) {
                responseHeaders.add(new AbstractMap.SimpleEntry<>(field.getKey(), field.getValue().get(0)));
            }
        }
        // The content length is -1 when the server sends none. Statuses of 400 and above read the
        // error stream, which can be null when there is no body.
        return new TransportResponse(status, responseHeaders, connection.getContentLength(),
                status >= 400 ? connection.getErrorStream() : connection.getInputStream());
    }

    /**
     * "a=1&b=2" from the params; "" for none.
     */
    public static String encodeParams(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The separator goes before every pair but the first. Example: {a="1 2", b="x&y"}
                // gives a=1+2&b=x%26y, in the map's iteration order; a null value becomes the text
                // null.
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        return query.toString();
    }
}
