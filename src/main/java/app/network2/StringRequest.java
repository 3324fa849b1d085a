/*
 * A request whose response body is decoded into a String and passed to a listener. The listener is
 * read and cleared under a private lock, so a cancel on one thread stops later delivery on
 * another. It also holds a NetworkStackManager config that is exposed through getRequestConfig.
 */
package app.network2;

import java.io.UnsupportedEncodingException;

import app.network.NetworkResponse;
import app.network.Request;
import app.network.Response;

public class StringRequest extends Request<String> {
    public final Object lock = new Object();
    public NetworkStackManager requestConfig;
    public Response.ResponseListener<String> listener;

    public StringRequest(Response.ResponseListener<String> listener, Response.ErrorListener errorListener) {
        super(errorListener);
        this.listener = listener;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset is taken from the response headers. If that encoding is unsupported, the
            // platform default charset is used instead.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(String response) {
        Response.ResponseListener<String> listener;
        // The listener is copied under the lock and called outside it, so a slow callback does not
        // block cancel. After cancel the copy is null and nothing is delivered.
        synchronized (this.lock) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.onResponse(response, this);
        }
    }

    public void setRequestConfig(NetworkStackManager requestConfig) {
        this.requestConfig = requestConfig;
    }

    @Override
    public void cancel() {
        // The base cancel runs first, and then the listener is dropped so that a response already
        // in flight is not delivered.
        super.cancel();
        synchronized (this.lock) {
            this.listener = null;
        }
    }

    @Override
    public NetworkStackManager getRequestConfig() {
        return this.requestConfig;
    }
}
