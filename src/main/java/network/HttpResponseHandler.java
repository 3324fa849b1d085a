/*
 * Turns a finished HttpURLConnection into callback calls. handleResponse picks the normal or error
 * stream by status code, passes it with the content length to callback.a, and then reports the
 * returned bytes through onSuccess or onFailure. readStream drains a stream in 8 KB chunks and
 * reports each chunk to onProgressChanged.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class HttpResponseHandler {

    /**
     * 根据 HTTP 响应码分发成功/失败回调并传出响应体。
     */
    public static void handleResponse(com.netease.yunxin.artemis.Network.a_2 callback, HttpURLConnection http) throws IOException {
        int statusCode = http.getResponseCode();
        long contentLength = http.getContentLength();
        URL requestUrl = http.getURL();
        Map<String, List<String>> headers = http.getHeaderFields();

        // Only 2xx codes take the success path; for example, 204 succeeds, while 304 or 404 go to
        // onFailure.
        if (statusCode >= 200 && statusCode < 300) {
            try (InputStream inStream = http.getInputStream()) {
                byte[] responseBody = callback.a(inStream, contentLength);
                callback.onSuccess(statusCode, requestUrl, headers, responseBody);
            }
        } else {
            // getErrorStream can return null; try-with-resources then skips close and passes the
            // null on.
            try (InputStream inStream = http.getErrorStream()) {
                byte[] responseBody = callback.a(inStream, contentLength);
                callback.onFailure(statusCode, headers, responseBody);
            }
        }
    }

    /**
     * 读取响应流并更新进度
     */
    public static byte[] readStream(com.netease.yunxin.artemis.Network.a_2 callback, InputStream in, long contentLength) throws IOException {
        if (in == null) {
            return new byte[0];
        }

        int bytesRead;
        final byte[] bytes = new byte[8192];
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        while ((bytesRead = in.read(bytes, 0, bytes.length)) != -1) {
            buffer.write(bytes, 0, bytesRead);
            // Reports the size of this chunk, not a running total; contentLength is -1 when it
            // comes from getContentLength and the server sent no length.
            callback.onProgressChanged(bytesRead, contentLength);
        }
        buffer.flush();
        buffer.close();
        return buffer.toByteArray();
    }
}
