/*
 * Turns a transport's raw answer into a NetworkResponse. Each pass picks a transport, times the
 * call, copies the headers into a case-insensitive map with toMap and reads the body into one
 * array with readContent, whose buffers come from the shared pool. A non-2xx answer and an
 * IOException both become a VolleyError, which goes first to the config and then to the retry
 * policy before the next pass.
 */
package app.network2;

import android.os.SystemClock;

import com.reyun.solar.engine.network.VolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import app.network.Network;
import app.network.NetworkResponse;
import app.network.Request;

/**
 * Runs a request over its current stack's transport (the default transport without a config) until
 * it answers 2xx or the request's retry policy gives up. Each failure goes to the config's
 * handleError, which moves to the other stack once the current one has used its tries.
 */
public class TransportNetwork implements Network {
    public final Transport defaultTransport;
    public final ByteArrayPool pool = new ByteArrayPool(4096);

    public TransportNetwork(Transport defaultTransport) {
        this.defaultTransport = defaultTransport;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Leaves only by returning a 2xx response or by an exception from handleError or retry;
        // the config and stack are read again on every pass because handleError may move the
        // request to the other stack.
        while (true) {
            NetworkStackManager config = request.getRequestConfig();
            NetworkStackManager.NetworkStack stack = request.getNetworkStack();
            // With no stack, or a stack without its own transport, the constructor's transport is
            // used.
            Transport transport = stack == null || stack.getTransport() == null ? defaultTransport : stack.getTransport();
            long start = SystemClock.elapsedRealtime();
            VolleyError error;
            try {
                TransportResponse response = transport.performRequest(request, Collections.emptyMap());
                NetworkResponse networkResponse = new NetworkResponse(response.getStatusCode(), readContent(response),
                        toMap(response), SystemClock.elapsedRealtime() - start);
                // Example: 204 is returned, while 304 or 404 becomes an error and leads to another
                // pass.
                if (networkResponse.statusCode >= 200 && networkResponse.statusCode < 300) {
                    if (config != null) {
                        config.resetRetryPolicy();
                    }
                    return networkResponse;
                }
                error = new VolleyError(networkResponse);
            } catch (IOException e) {
                error = new VolleyError(e);
            }
            if (config != null) {
                config.handleError(error);
            }
            request.getRetryPolicy().retry(error);
        }
    }

    /**
     * Header names matched without regard to case.
     */
    public static Map<String, String> toMap(TransportResponse response) {
        // Example: "Content-Type" and "content-type" fall into one entry; the later value wins,
        // and the key keeps its first spelling.
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, String> header : response.getHeaders()) {
            headers.put(header.getKey(), header.getValue());
        }
        return headers;
    }

    /**
     * The whole body, read through pooled buffers; empty when there is none.
     */
    public final byte[] readContent(TransportResponse response) throws IOException {
        InputStream in = response.getContent();
        if (in == null) {
            return new byte[0];
        }
        // A negative length, such as -1 for unknown, is passed as 0, so the initial size is never
        // negative.
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(pool, Math.max(response.getContentLength(), 0));
        byte[] buffer = pool.getBuf(1024);
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
            pool.returnBuf(buffer);
            bytes.close();
        }
    }
}
