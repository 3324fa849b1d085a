/*
 * Carries either a parsed result with its cache entry or an error. The factories fill exactly one
 * side, and isSuccess decides which path ExecutorDelivery takes. The nested listeners pass the
 * request to the callback together with the result or error.
 */
package app.network;

import com.reyun.solar.engine.network.VolleyError;

/**
 * The parsed outcome of a request: a result, or the error that stands in its place.
 */
public class Response<T> {
    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(null, null, error);
    }

    public boolean isSuccess() {
        // Decided by the error alone, so success(null, null) still counts as success and delivers
        // a null result.
        return error == null;
    }

    /**
     * Receives a parsed result together with the request that produced it.
     */
    public interface ResponseListener<T> {
        void onResponse(T response, Request<?> request);
    }

    /**
     * Receives the error of a failed request together with the request.
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error, Request<?> request);
    }
}
