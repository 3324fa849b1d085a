/*
 * Subclasses throw IOException when no answer was read, and TransportNetwork then counts that as
 * one failed try.
 */
package app.network2;

import java.io.IOException;
import java.util.Map;

import app.network.Request;

/**
 * A transport: sends one request over one stack and returns the raw answer.
 */
public abstract class Transport {
    public abstract TransportResponse performRequest(Request<?> request, Map<String, String> headers) throws IOException;
}
