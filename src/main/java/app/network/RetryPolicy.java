/*
 * Declares the state a network call reads for its timeout and attempt count; Request falls back to
 * DefaultRetryPolicy when none is set.
 */
package app.network;

import com.reyun.solar.engine.network.VolleyError;

/**
 * Decides whether a failed attempt is tried again.
 */
public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    int getMaxRetries();

    /**
     * Counts one more attempt; throws the error when no attempt is left.
     */
    void retry(VolleyError error) throws VolleyError;
}
