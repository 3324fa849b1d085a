/*
 * TransportNetwork builds one for every failed pass and hands it to the config and then the retry
 * policy.
 */
package com.reyun.solar.engine.network;

import app.network.NetworkResponse;

/**
 * A failed request: an error status (with its {@link #networkResponse}), an I/O failure or a parse
 * failure.
 */
public class VolleyError extends Exception {
    /**
     * The response of an error status; null when no response was read.
     */
    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response) {
        // Example: a 404 answer gives the message "status 404".
        super("status " + response.statusCode);
        this.networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }
}
