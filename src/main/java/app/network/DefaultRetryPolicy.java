/*
 * Tracks the attempts of one request: retry counts an attempt, grows the timeout, and rethrows the
 * error once the count passes maxRetries.
 */
package app.network;

import com.reyun.solar.engine.network.VolleyError;

/**
 * Allows maxRetries attempts after the first one; each retry grows the timeout by the backoff
 * multiplier.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    public int currentTimeoutMs;
    public int currentRetryCount;
    public final int maxRetries;
    public final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    @Override
    public int getMaxRetries() {
        return maxRetries;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        currentRetryCount++;
        // The timeout grows by itself times the multiplier, so 1.0 doubles it: 2500 ms becomes
        // 5000, then 10000.
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        // Checked after counting, so maxRetries 0 throws on the first failure, while 1 allows a
        // single retry, as in Request's default policy.
        if (currentRetryCount > maxRetries) {
            throw error;
        }
    }
}
