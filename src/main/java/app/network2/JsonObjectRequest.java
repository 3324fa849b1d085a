package app.network2;

import com.reyun.solar.engine.network.ParseError;

import app.network.NetworkResponse;
import app.network.Response;

import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONObject} response body, allowing for an
 * optional {@link JSONObject} to be passed in as part of the request.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

    /**
     * Creates a new request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonObjectRequest(Response.ResponseListener<JSONObject> listener, Response.ErrorListener errorListener) {
        // No body is sent with this request.
        super(null, listener, errorListener);
    }

    /**
     * Creates a new request.
     * @param jsonRequest A {@link JSONObject} to send with the request. Null is allowed.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonObjectRequest(JSONObject jsonRequest, Response.ResponseListener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null object is passed on as a null body, not as the text "null".
        super(jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers, falling back to utf-8 when none is
            // given.
            String jsonString =
                new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, whether a bad charset or malformed JSON, including a body that is a
            // JSON array, becomes a ParseError result.
            return Response.error(new ParseError(e));
        }
    }
}
