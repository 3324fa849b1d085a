/*
 * Pulls the body charset and a cache entry out of a response's headers; both parseCharset forms
 * accept a null header map.
 */
package app.network2;

import java.util.Map;

import app.network.Cache;
import app.network.NetworkResponse;

/**
 * Reads what the parsers need from response headers.
 */
public class HttpHeaderParser {

    /**
     * The charset parameter of Content-Type, or defaultCharset when there is none.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                // Example: "application/json; charset=utf-8" splits into "application/json" and
                // "charset=utf-8"; the second gives [charset, utf-8], so utf-8 is returned. The
                // limit of 2 keeps any further = inside the value.
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    /**
     * The charset of Content-Type, or HTTP's default ISO-8859-1.
     */
    public static String parseCharset(Map<String, String> headers) {
        return parseCharset(headers, "ISO-8859-1");
    }

    /**
     * The cache entry of a response: its body, headers and ETag.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        // The entry shares the response's body array and header map; nothing is copied.
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        entry.etag = response.headers == null ? null : response.headers.get("ETag");
        return entry;
    }
}
