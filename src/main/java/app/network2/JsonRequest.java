/*
 * Holds a JSON request body and one result listener for the base Request. getBody encodes the text
 * anew on each call, and deliverResponse passes the parsed result, together with the request
 * itself, to the listener.
 */
package app.network2;

import java.nio.charset.StandardCharsets;

import app.network.Request;
import app.network.Response;

/**
 * A request whose body is a JSON text, sent as UTF-8, and whose result goes to one listener.
 */
public abstract class JsonRequest<T> extends Request<T> {
    public final String requestBody;
    public final Response.ResponseListener<T> listener;

    public JsonRequest(String requestBody, Response.ResponseListener<T> listener, Response.ErrorListener errorListener) {
        super(errorListener);
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public void deliverResponse(T response) {
        // With no listener the result is simply dropped.
        if (listener != null) {
            listener.onResponse(response, this);
        }
    }

    @Override
    public byte[] getBody() {
        // A null body gives null rather than an empty array.
        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
    }
}
