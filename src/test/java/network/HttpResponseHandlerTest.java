/*
 * Serves a fixed body from the JDK's built-in HttpServer on a loopback port. Each opened
 * connection is passed to HttpResponseHandler.handleResponse, and a Network.a_2 callback records
 * what the handler reports. Paths other than /ok answer 404, so one server covers both the success
 * and the failure path.
 */
package network;

import static org.junit.Assert.assertEquals;

import com.netease.yunxin.artemis.Network;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class HttpResponseHandlerTest {

    /** Keeps what the handler hands on. */
    private static class Callback implements Network.a_2 {
        String result;
        /**
         * Sum of bytesRead over all progress calls, so it ends at the body length however the body
         * is split.
         */
        int progress;

        @Override
        public void onSuccess(int statusCode, URL url, Map<String, List<String>> headers, byte[] body) {
            result = "success " + statusCode + " " + url.getPath() + " " + new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public void onFailure(int statusCode, Map<String, List<String>> headers, byte[] body) {
            result = "failure " + statusCode + " " + new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public void onProgressChanged(int bytesRead, long contentLength) {
            progress += bytesRead;
        }
    }

    private static Callback fetch(HttpServer server, String path) throws Exception {
        // Host and port come from the bound address, since the server takes whatever port is free.
        URL url = new URL("http", server.getAddress().getHostString(), server.getAddress().getPort(), path);
        Callback callback = new Callback();
        HttpResponseHandler.handleResponse(callback, (HttpURLConnection) url.openConnection());
        return callback;
    }

    @Test
    public void handsSuccessAndErrorBodiesToTheCallback() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/ok");
            byte[] body = (found ? "hello" : "not here").getBytes(StandardCharsets.UTF_8);
            // Content length is sent explicitly, so progress totals can be checked against 5 bytes
            // for "hello" and 8 for "not here".
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Callback ok = fetch(server, "/ok");
            assertEquals("success 200 /ok hello", ok.result);
            assertEquals(5, ok.progress);
            Callback missing = fetch(server, "/missing");
            // A 404 body still goes through progress and reaches onFailure with its status code,
            // but without a URL.
            assertEquals("failure 404 not here", missing.result);
            assertEquals(8, missing.progress);
        } finally {
            // stop(0) closes the server at once, without waiting for exchanges to finish.
            server.stop(0);
        }
    }
}
