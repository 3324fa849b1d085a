/*
 * Declares the one call RequestQueue's dispatchers make for each request; a thrown VolleyError is
 * posted as that request's error.
 */
package app.network;

import com.reyun.solar.engine.network.VolleyError;

/**
 * Runs a request over the wire, retrying as its policies allow.
 */
public interface Network {
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
