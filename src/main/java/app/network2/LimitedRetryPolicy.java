/*
 * Retry policy that allows a fixed number of failed attempts and then rethrows the error, using a
 * constant timeout for each attempt.
 */
package app.network2;

import app.network.RetryPolicy;
import com.reyun.solar.engine.network.VolleyError;

public class LimitedRetryPolicy implements RetryPolicy {
    public static final int DEFAULT_MAX_RETRIES = 3;
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public int currentRetries;
    public int maxRetries;

    public LimitedRetryPolicy(int maxRetries) {
        this.currentRetries = 0;
        // A negative limit falls back to 3; zero is kept as given, so the first retry call throws.
        if (maxRetries < 0) {
            maxRetries = DEFAULT_MAX_RETRIES;
        }
        this.maxRetries = maxRetries;
    }

    @Override // app.network.RetryPolicy
    public int getCurrentTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }

    @Override // app.network.RetryPolicy
    public int getCurrentRetryCount() {
        return this.currentRetries;
    }

    @Override // app.network.RetryPolicy
    public int getMaxRetries() {
        return this.maxRetries;
    }

    @Override // app.network.RetryPolicy
    public void retry(VolleyError error) throws VolleyError {
        this.currentRetries++;
        // The count rises before the check. With maxRetries 3, the first two calls return and the
        // third rethrows, so two retries happen.
        if (this.currentRetries >= this.maxRetries) {
            throw error;
        }
    }
}
