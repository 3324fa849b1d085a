/*
 * Base of every request the queue runs: subclasses parse the raw answer and deliver results, while
 * this class holds the error listener, retry policy, cancel flag, transport flags and timing.
 * RequestQueue.add sets requestQueue and sequence, a dispatcher sets startTimeMs, and
 * finishRequest, called when delivery ends, fixes the duration and removes the request from its
 * queue. The queue's order comes from compareTo: priority first, then sequence.
 */
package app.network;

import android.os.SystemClock;

import com.reyun.solar.engine.network.VolleyError;

import java.util.Collections;
import java.util.Map;

import app.network2.NetworkStackManager;

/**
 * One call to the SDK's backend. The request carries its own stack config
 * ({@link #getRequestConfig()}), which names the URL and the transport; the queue only schedules it.
 */
public abstract class Request<T> implements Comparable<Request<T>> {

    /**
     * The queue takes higher priorities first, and requests of one priority in the order added.
     */
    public enum Priority {
        LOW, NORMAL, HIGH
    }

    public final Response.ErrorListener errorListener;
    /**
     * Volatile because the policy may be set on the caller's thread and read on a dispatcher; null
     * until set or first read.
     */
    public volatile RetryPolicy retryPolicy;
    public Object tag;
    /**
     * Volatile so a cancel from any thread is seen by the dispatcher and delivery checks.
     */
    public volatile boolean canceled;
    public boolean encryptEnabled;
    public boolean gzipEnabled;
    public boolean signEnabled;
    RequestQueue requestQueue;
    int sequence;
    /**
     * -1 marks "not started" and "not finished"; finishRequest and getRequestDuration rely on
     * these markers.
     */
    long startTimeMs = -1;
    long durationMs = -1;

    public Request(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Turns the raw answer into the request's result, or into the error to deliver.
     */
    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Hands a parsed result to the request's listener.
     */
    public abstract void deliverResponse(T response);

    /**
     * Hands an error, with this request, to the error listener.
     */
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error, this);
        }
    }

    /**
     * Gives the request the default policy: 2500 ms, one retry.
     */
    public void initRetryPolicy() {
        // Backoff 1 with one retry means a failed first attempt is tried once more with a 5000 ms
        // timeout.
        retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    /**
     * The policy set on the request, or the default one when none was set.
     */
    public RetryPolicy getRetryPolicy() {
        if (retryPolicy == null) {
            initRetryPolicy();
        }
        return retryPolicy;
    }

    /**
     * The stacks this request may go over; null sends it over the queue's default transport.
     */
    public NetworkStackManager getRequestConfig() {
        return null;
    }

    /**
     * The stack the next attempt goes over, or null without a config.
     */
    public NetworkStackManager.NetworkStack getNetworkStack() {
        NetworkStackManager config = getRequestConfig();
        return config == null ? null : config.getCurrentStack();
    }

    public byte[] getBody() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public Map<String, String> getParams() {
        return null;
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Marks the request cancelled: nothing is delivered for it afterwards.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setEncryptEnabled(boolean enabled) {
        this.encryptEnabled = enabled;
    }

    public void setGzipEnabled(boolean enabled) {
        this.gzipEnabled = enabled;
    }

    public void setSignEnabled(boolean enabled) {
        this.signEnabled = enabled;
    }

    public boolean isGzipEnabled() {
        return gzipEnabled;
    }

    /**
     * Stops the duration clock and takes the request off its queue. Later calls change nothing.
     */
    public void finishRequest() {
        synchronized (this) {
            // Only the first finish after a start records a duration; a request finished without
            // starting keeps -1, so getRequestDuration reports 0 for it.
            if (durationMs < 0 && startTimeMs >= 0) {
                durationMs = SystemClock.elapsedRealtime() - startTimeMs;
            }
        }
        // requestQueue is null for a request that was never added, and then nothing is removed.
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
    }

    /**
     * Milliseconds from the start of the network call to finishRequest, or to now while unfinished.
     */
    public long getRequestDuration() {
        if (durationMs >= 0) {
            return durationMs;
        }
        // Example: started at 1000 ms of elapsed time and read at 1600 while unfinished gives 600.
        return startTimeMs >= 0 ? SystemClock.elapsedRealtime() - startTimeMs : 0;
    }

    @Override
    public int compareTo(Request<T> other) {
        // Reversed ordinals put higher priority first: this HIGH (2) against other NORMAL (1)
        // gives -1, so this sorts earlier in the PriorityBlockingQueue, which takes the smallest.
        int byPriority = other.getPriority().ordinal() - getPriority().ordinal();
        // Equal priorities fall back to sequence, so sequence 3 runs before sequence 7.
        return byPriority != 0 ? byPriority : sequence - other.sequence;
    }
}
