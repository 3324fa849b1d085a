/*
 * Starts an HTTP server on a free localhost port with three paths, /ok that echoes the body and
 * its Content-Encoding, /fail that answers 500 and /slow that blocks until released, and builds a
 * new queue for every test. Each request carries a NetworkStackManager from config, with an HTTP
 * stack, a TCP stack or both. jsonRequest's success listener puts the parsed answer and then the
 * request into delivered, so every success yields two polls in that order, and errors put one
 * entry.
 */
package app.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.reyun.solar.engine.network.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.DefaultRetryPolicy;
import app.network.RequestQueue;
import app.network.Request;
import server.BackendServer;

/**
 * Requests through a RequestQueues queue against servers on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    private HttpServer server;
    /**
     * Every body that reaches /ok or /fail, so its size counts how many times a request was
     * actually sent.
     */
    private final List<String> httpBodies = new CopyOnWriteArrayList<>();
    /**
     * Shared by every listener; tests poll it with timeouts to wait for delivery.
     */
    private final LinkedBlockingQueue<Object> delivered = new LinkedBlockingQueue<>();
    /**
     * Counted down when /slow is hit, so the cancel test knows its request is in flight.
     */
    private final CountDownLatch slowArrived = new CountDownLatch(1);
    /**
     * Holds the /slow handler until the test has cancelled; the handler gives up waiting after 5
     * s.
     */
    private final CountDownLatch slowRelease = new CountDownLatch(1);
    private RequestQueue queue;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; httpStack reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            String body = readBody(exchange);
            httpBodies.add(body);
            // The echoed encoding lets a test check which header the queue sent, while readBody
            // has already unzipped the body.
            reply(exchange, 200, "{\"echo\":" + JSONObject.quote(body) + ",\"encoding\":"
                    + JSONObject.quote(exchange.getRequestHeaders().getFirst("Content-Encoding")) + "}");
        });
        server.createContext("/fail", exchange -> {
            httpBodies.add(readBody(exchange));
            reply(exchange, 500, "down");
        });
        server.createContext("/slow", exchange -> {
            slowArrived.countDown();
            try {
                // Bounded wait, so a test that never releases cannot hold the server thread for
                // good.
                slowRelease.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            reply(exchange, 200, "{}");
        });
        server.start();
        // A fresh queue per test, so nothing queued by one test is seen by the next.
        queue = RequestQueues.createQueue();
    }

    @After
    public void tearDown() {
        // Stop with no delay, so the next test's setUp binds a new server at once.
        server.stop(0);
    }

    @Test
    public void jsonRequestIsGzippedAndItsParsedAnswerDeliveredWithTheRequest() throws Exception {
        // No TCP stack here, so the request goes straight to /ok.
        JsonObjectRequest request = jsonRequest(new JSONObject().put("event", "_appInstall"), config(null, httpStack("ok")));
        request.setGzipEnabled(true);
        queue.add(request);

        JSONObject answer = (JSONObject) delivered.poll(5, TimeUnit.SECONDS);
        // The echo equals the plain JSON, so the gzipped body was unzipped by readBody and matched
        // byte for byte.
        assertEquals("{\"event\":\"_appInstall\"}", answer.getString("echo"));
        assertEquals("gzip", answer.getString("encoding"));
        // The second poll is the request object the listener got, which must be the very one
        // added.
        assertSame(request, delivered.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void errorStatusReachesErrorListenerAfterTheRetryPolicysTries() throws Exception {
        StringRequest request = new StringRequest((response, r) -> delivered.add(response),
                (error, r) -> delivered.add(error));
        request.setRequestConfig(config(null, httpStack("fail")));
        // With /fail always answering 500, the three bodies asserted below are the first send plus
        // two retries.
        request.setRetryPolicy(new DefaultRetryPolicy(1000, 2, 1f));
        queue.add(request);

        VolleyError error = (VolleyError) delivered.poll(5, TimeUnit.SECONDS);
        // The error keeps the server's status and body, "down", in networkResponse.
        assertEquals(500, error.networkResponse.statusCode);
        assertEquals("down", new String(error.networkResponse.data, StandardCharsets.UTF_8));
        assertEquals(3, httpBodies.size());
        // Only one error is delivered, after all the retries.
        assertNull(delivered.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void tcpStackCarriesTheRequestAndFailsOverToHttp() throws Exception {
        // A TCP stack that answers over SocketTransport's framing.
        try (ServerSocket tcp = new ServerSocket(0)) {
            LinkedBlockingQueue<JSONObject> envelopes = new LinkedBlockingQueue<>();
            // A thread that accepts one TCP connection, reads one frame and answers it.
            Thread tcpServer = new Thread(() -> answerOneFrame(tcp, envelopes));
            tcpServer.start();
            // Both stacks are set, but the TCP one is preferred, so the empty httpBodies below
            // shows HTTP was not used.
            JsonObjectRequest overTcp = jsonRequest(new JSONObject().put("n", 1), config(tcpStack(tcp.getLocalPort()), httpStack("ok")));
            queue.add(overTcp);

            // The TCP answer is delivered as the parsed JSON body {"status":0}.
            assertEquals("{\"status\":0}", delivered.poll(5, TimeUnit.SECONDS).toString());
            assertSame(overTcp, delivered.poll(1, TimeUnit.SECONDS));
            JSONObject envelope = envelopes.poll(1, TimeUnit.SECONDS);
            // The request body travels as the string field Data inside the envelope.
            assertEquals("{\"n\":1}", envelope.getString("Data"));
            // URI is the TCP stack's host and path joined with a slash.
            assertEquals("127.0.0.1/tcp", envelope.getString("URI"));
            assertTrue(httpBodies.isEmpty());
        }
        // A TCP stack that refuses: the request moves to the HTTP stack.
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0)) {
            // The ServerSocket closes when this block ends, so the port is free with nothing
            // listening on it.
            closedPort = closed.getLocalPort();
        }
        NetworkStackManager config = config(tcpStack(closedPort), httpStack("ok"));
        JsonObjectRequest request = jsonRequest(new JSONObject().put("n", 2), config);
        queue.add(request);

        assertEquals("{\"n\":2}", ((JSONObject) delivered.poll(5, TimeUnit.SECONDS)).getString("echo"));
        // After the refused TCP try, both the manager's current stack and the request's stack
        // report type 2, matching the HTTP answer echoed above.
        assertEquals(2, config.getCurrentStack().getType());
        assertEquals(2, request.getNetworkStack().getType());
    }

    @Test
    public void socketTransportSendsTheBodyPlainWhenNotAskedToCompress() throws Exception {
        BackendServer backend = new BackendServer();
        backend.start(null);
        try {
            // An envelope shaped like the ones JsonSocketTransport sends, addressed to the
            // receiver path.
            byte[] envelope = new JSONObject().put("URI", "127.0.0.1/" + BackendServer.RECEIVER)
                    .put("Data", "[{\"n\":1}]").toString().getBytes(StandardCharsets.UTF_8);
            // false asks for no compression, so the backend must read the body as plain bytes.
            TransportResponse response = new SocketTransport("127.0.0.1", backend.getTcpPort(), 2000).send(envelope, false);

            assertEquals(200, response.getStatusCode());
            // The receiver stores each Data payload as one entry, so one send of [{"n":1}] lists
            // as [[{"n":1}]].
            assertEquals("[[{\"n\":1}]]", backend.received(BackendServer.RECEIVER).toString());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void cancelledRequestDeliversNothing() throws Exception {
        JsonObjectRequest request = jsonRequest(new JSONObject(), config(null, httpStack("slow")));
        request.setTag("deeplink");
        queue.add(request);
        // The cancel has to happen while the request is on the server, not before it leaves the
        // queue.
        assertTrue(slowArrived.await(5, TimeUnit.SECONDS));
        // Cancels by predicate, here every request tagged "deeplink".
        queue.cancelAll(r -> "deeplink".equals(r.getTag()));
        // The server now answers, after the cancel, so any delivery would show the cancel failed.
        slowRelease.countDown();

        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s until the queue has dropped the finished request.
        while (!queue.currentRequests.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(request.isCanceled());
        assertTrue(queue.currentRequests.isEmpty());
        // Neither a response nor an error may come for a cancelled request.
        assertNull(delivered.poll(200, TimeUnit.MILLISECONDS));
    }

    private JsonObjectRequest jsonRequest(JSONObject body, NetworkStackManager config) {
        // Puts the answer first and the request second, which is the order the tests poll them in.
        return new JsonObjectRequest(body, (response, r) -> {
            delivered.add(response);
            delivered.add(r);
        }, (error, r) -> delivered.add(error)) {
            // Overridden instead of set, so the request always reports this config whatever the
            // queue does to it.
            @Override
            public NetworkStackManager getRequestConfig() {
                return config;
            }
        };
    }

    private NetworkStackManager.NetworkStack httpStack(String path) {
        NetworkStackManager.NetworkStack stack = new NetworkStackManager.NetworkStack(
                "http://127.0.0.1:" + server.getAddress().getPort(), path, 1);
        stack.setTimeout(2000);
        return stack;
    }

    private static NetworkStackManager.NetworkStack tcpStack(int port) {
        NetworkStackManager.NetworkStack stack = new NetworkStackManager.NetworkStack(
                new JsonSocketTransport(), "127.0.0.1", "tcp", port);
        stack.setTimeout(2000);
        return stack;
    }

    /**
     * The TCP stack, when given, is preferred and gives up after one failure.
     */
    private static NetworkStackManager config(NetworkStackManager.NetworkStack tcp, NetworkStackManager.NetworkStack http) {
        // Without a TCP stack the HTTP stack is added with true, as the TCP stack otherwise is.
        return new NetworkStackManager.Builder().setMaxRetryCount(1)
                .addNetworkStack(http, tcp == null).addNetworkStack(tcp, true).build();
    }

    private static void answerOneFrame(ServerSocket tcp, LinkedBlockingQueue<JSONObject> envelopes) {
        try (Socket socket = tcp.accept()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[8];
            // The frame header is 8 bytes; readFully blocks until all of them arrive.
            in.readFully(header);
            // Bytes 4 to 7 are the body length, read big-endian, ByteBuffer's default order.
            byte[] body = new byte[ByteBuffer.wrap(header).getInt(4)];
            in.readFully(body);
            // The body is gzipped JSON, so it is unzipped before parsing into the envelope.
            envelopes.add(new JSONObject(new String(gunzip(new ByteArrayInputStream(body)), StandardCharsets.UTF_8)));
            byte[] answer = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            // The reply header has the same 8-byte shape: two bytes of 2, byte 2 of the request
            // header widened to a short, then the answer length, for {"status":0} that is 12.
            out.write(ByteBuffer.allocate(8).put((byte) 2).put((byte) 2).putShort(header[2]).putInt(answer.length).array());
            out.write(answer);
            out.flush();
        } catch (Exception e) {
            // Thrown on the server thread, so the test sees it only as a delivery that never
            // arrives.
            throw new AssertionError(e);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        // Unzips only when the request declares gzip, so both plain and compressed bodies read
        // back as text.
        boolean gzipped = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
        return new String(gzipped ? gunzip(in) : in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static byte[] gunzip(InputStream in) throws IOException {
        try (GZIPInputStream gzip = new GZIPInputStream(in)) {
            return gzip.readAllBytes();
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The exact length is sent, so the client reads the body without chunking.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        // Closing the exchange ends the response; without it the client would keep waiting.
        exchange.close();
    }
}
