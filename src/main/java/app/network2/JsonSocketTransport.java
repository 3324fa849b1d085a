/*
 * Sends a request over a socket instead of HTTP by wrapping it in a JSON envelope. performRequest
 * reads the host, port, full URL and timeout from the request's network stack. It builds an object
 * holding the URL, a fixed post method, the request's headers (made by toJson) and the body as
 * text, then hands the envelope's bytes to a new SocketTransport. Any failure while building the
 * envelope becomes an IOException carrying ILLEGAL_JSON_MESSAGE, which TransportNetwork handles
 * like any other I/O failure.
 */
package app.network2;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.config.SdkLogger;
import app.network.Request;

public class JsonSocketTransport extends Transport {
    /**
     * A null map gives an empty object. Entries whose key or value is empty are dropped.
     */
    public static JSONObject toJson(Map<String, String> headers) {
        JSONObject jsonObject = new JSONObject();
        if (headers == null) {
            return jsonObject;
        }
        try {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    jsonObject.put(key, value);
                }
            }
        } catch (JSONException e) {
            SdkLogger.error("Volley", "create request json error");
        }
        return jsonObject;
    }

    @Override // app.network2.Transport
    public TransportResponse performRequest(Request<?> request, Map<String, String> headers) throws IOException {
        NetworkStackManager.NetworkStack endpoint = request.getNetworkStack();
        String url = endpoint.getFullUrl();
        String baseUrl = endpoint.getBaseUrl();
        String path = endpoint.getPath();
        int port = endpoint.getPort();
        SdkLogger.debug("Volley", "executeRequest by socket host = " + baseUrl + " query = " + path + " port = " + port + " url = " + url);
        JSONObject jsonObject = new JSONObject();
        try {
            byte[] body = request.getBody();
            jsonObject.put("URI", url);
            jsonObject.put("Method", "post");
            // The envelope's headers come from request.getHeaders(), and toJson drops empty keys
            // and values, so a header with an empty value is not sent.
            jsonObject.put("Header", toJson(request.getHeaders()));
            // A null body throws inside the try and so ends as the same IOException; the bytes are
            // decoded with the platform's default charset.
            jsonObject.put("Data", new String(body));
        } catch (Exception e) {
            SdkLogger.error("Volley", "create request json error: " + e.getMessage());
            throw new IOException(SocketTransport.ILLEGAL_JSON_MESSAGE);
        }
        // The envelope is always sent with compression requested.
        return new SocketTransport(baseUrl, port, request.getNetworkStack().getTimeout()).send(jsonObject.toString().getBytes(), true);
    }
}
