package app.network2;

import com.reyun.solar.engine.network.ParseError;

import app.network.NetworkResponse;
import app.network.Response;

import org.json.JSONArray;

/**
 * A request for retrieving a {@link JSONArray} response body.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

    /**
     * Creates a new request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonArrayRequest(Response.ResponseListener<JSONArray> listener, Response.ErrorListener errorListener) {
        // No body is sent with this request.
        super(null, listener, errorListener);
    }

    /**
     * Creates a new request.
     * @param requestBody A {@link JSONArray} to send with the request. Null is allowed.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonArrayRequest(JSONArray requestBody, Response.ResponseListener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null array is passed on as a null body, not as the text "null".
        super(requestBody == null ? null : requestBody.toString(), listener, errorListener);
    }

    @Override
    public Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers, falling back to utf-8 when none is
            // given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, whether a bad charset or malformed JSON, becomes a ParseError result
            // instead of being thrown.
            return Response.error(new ParseError(e));
        }
    }

}
