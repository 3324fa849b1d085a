package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for the SDK's own backend: the event receiver, attribution, deferred deep link,
 * settings, remote config, IPv6 probe and ad-show endpoints that DomainNameManager names, over
 * HTTP and over the SDK's TCP framing (SocketTransport), on localhost. It keeps every request
 * decoded and answers from what it received and from the files of its data dir: attribution.json
 * and deeplink.json (device id, or "*" for any device, to a record), settings.json (the settings
 * document) and remote_config.json (the remote-config data: _combination_id and params).
 */
public class BackendServer {

    public static final String RECEIVER = "datareceiver/receive/v1/api";
    public static final String RECEIVER_DEBUG = "datareceiver/receive/v1/debugApi";
    public static final String ATTRIBUTION = "receiver/api/sdk/attr/v3";
    public static final String DEEPLINK = "receiver/api/sdk/deeplink";
    public static final String RULE_GLOBAL = "rule/config/global/info";
    public static final String SDK_SETTINGS = "api/sdk_settings";
    public static final String RULE_GET = "rule/config/get";
    public static final String SE_ADD = "getSeAdd";
    public static final String AD_SHOW = "api/adshow";
    public static final String[] PATHS = {RECEIVER, RECEIVER_DEBUG, ATTRIBUTION, DEEPLINK, RULE_GLOBAL,
            SDK_SETTINGS, RULE_GET, SE_ADD, AD_SHOW};
    /** Body keys that name the device, in the order a record is looked up by. */
    public static final String[] DEVICE_ID_KEYS = {"_distinct_id", "_android_id", "_oaid", "_imei", "_imei2", ""};

    /** Every request kept: {path, transport, headers, query, body}. */
    public final List<JSONObject> requests = new ArrayList<>();
    public File dataDir;
    public HttpServer http;
    public ServerSocket tcp;
    /** Requests whose path starts with this answer 500 (HTTP) or get no answer (TCP); null: none. */
    public volatile String failPrefix;
    /** Requests whose path starts with this are answered only after delayMs (HTTP); null: none. */
    public volatile String delayPrefix;
    public volatile long delayMs;

    /** Starts on free localhost ports and returns the HTTP port. dataDir may be null. */
    public int start(File dataDir) throws IOException {
        return start(dataDir, 0, 0);
    }

    /** Starts HTTP and TCP listeners on the given localhost ports (0: a free one); returns the HTTP port. */
    public int start(File dataDir, int httpPort, int tcpPort) throws IOException {
        this.dataDir = dataDir;
        InetAddress localhost = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(localhost, httpPort), 0);
        http.createContext("/", this::handleHttp);
        http.start();
        tcp = new ServerSocket(tcpPort, 50, localhost);
        Thread acceptor = new Thread(this::acceptTcp, "BackendServer-tcp");
        acceptor.setDaemon(true);
        acceptor.start();
        return http.getAddress().getPort();
    }

    public int getTcpPort() {
        return tcp.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        try {
            tcp.close();
        } catch (IOException ignored) {
            // closing only
        }
    }

    /** Makes requests whose endpoint path starts with prefix fail ("" for all); null ends it. */
    public void failRequests(String prefix) {
        failPrefix = prefix;
    }

    /** Makes answers to paths starting with prefix come after ms milliseconds; null prefix ends it. */
    public void delayRequests(String prefix, long ms) {
        delayMs = ms;
        delayPrefix = prefix;
    }

    /** The decoded bodies received at an endpoint path, oldest first. */
    public List<Object> received(String path) {
        String wanted = trimSlash(path);
        List<Object> bodies = new ArrayList<>();
        synchronized (requests) {
            for (JSONObject request : requests) {
                if (wanted.equals(request.optString("path"))) {
                    bodies.add(request.opt("body"));
                }
            }
        }
        return bodies;
    }

    /** Serves the SDK's endpoints plus GET /_received[?path=] and /_fail[?path=prefix]. */
    public void handleHttp(HttpExchange exchange) throws IOException {
        try {
            String path = trimSlash(exchange.getRequestURI().getPath());
            JSONObject query = parseQuery(exchange.getRequestURI().getRawQuery());
            String answer;
            int status = 200;
            if (path.equals("_received")) {
                answer = receivedJson(query.optString("path", null)).toString();
            } else if (path.equals("_fail")) {
                failRequests(query.optString("path", null));
                answer = "{\"fail\":" + JSONObject.quote(String.valueOf(failPrefix)) + "}";
            } else {
                JSONObject headers = new JSONObject();
                for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
                byte[] raw = exchange.getRequestBody().readAllBytes();
                boolean gzip = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
                Object body = decode(gzip || isGzip(raw) ? gunzip(raw) : raw);
                String endpoint = endpointOf(path);
                if (isFailing(endpoint)) {
                    status = 500;
                    answer = "{\"error\":\"failing on request\"}";
                } else {
                    answer = answer(endpoint, "http", headers, query, body, exchange.getRemoteAddress().getAddress());
                    status = isKnown(endpoint) ? 200 : 404;
                    if (delayPrefix != null && endpoint.startsWith(delayPrefix)) {
                        Thread.sleep(delayMs);
                    }
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    /** Reads one framed request per connection, as SocketTransport.send writes it, and answers in the same framing. */
    public void acceptTcp() {
        while (!tcp.isClosed()) {
            try (Socket socket = tcp.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[8];
                in.readFully(head);
                ByteBuffer header = ByteBuffer.wrap(head);
                byte[] raw = new byte[header.getInt(4)];
                in.readFully(raw);
                // The type byte says how the body comes: 3 gzipped, 2 plain.
                JSONObject envelope = new JSONObject(new String(header.get(1) == 3 ? gunzip(raw) : raw, StandardCharsets.UTF_8));
                // The URI is the TCP host, a slash and the path: "tcp-host/datareceiver/...".
                String endpoint = endpointOf(envelope.optString("URI"));
                if (isFailing(endpoint)) {
                    continue;
                }
                JSONObject headers = envelope.optJSONObject("Header");
                String data = envelope.optString("Data");
                Object body = decode(data.getBytes(StandardCharsets.UTF_8));
                byte[] answer = answer(endpoint, "tcp", headers == null ? new JSONObject() : headers, new JSONObject(), body,
                        socket.getInetAddress()).getBytes(StandardCharsets.UTF_8);
                ByteBuffer reply = ByteBuffer.allocate(8 + answer.length);
                // Version 2, type 2 (plain response), the request's id, the body length.
                reply.put((byte) 2).put((byte) 2).putShort(header.getShort(2)).putInt(answer.length).put(answer);
                OutputStream out = socket.getOutputStream();
                out.write(reply.array());
                out.flush();
            } catch (Exception e) {
                if (!tcp.isClosed()) {
                    System.err.println("BackendServer tcp: " + e);
                }
            }
        }
    }

    /** Keeps the request and builds the answer that the SDK's parser for that endpoint reads. */
    public String answer(String endpoint, String transport, JSONObject headers, JSONObject query, Object body,
                         InetAddress client) throws Exception {
        JSONObject record = new JSONObject().put("path", endpoint).put("transport", transport)
                .put("headers", headers).put("query", query).put("body", body);
        int count;
        synchronized (requests) {
            requests.add(record);
            count = received(endpoint).size();
        }
        JSONObject response = new JSONObject().put("status", 0);
        JSONObject request = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
        switch (endpoint) {
            case RECEIVER:
            case RECEIVER_DEBUG:
            case AD_SHOW:
                // BatchSender.handleResponse: any answer with "status" counts as stored.
                int events = body instanceof JSONArray ? ((JSONArray) body).length() : 1;
                return response.put("data", new JSONObject().put("received", events).put("batches", count)).toString();
            case ATTRIBUTION: {
                // AttributionManager.handleResponse + AppUtil.getMergedUserData: data.ua_data.user_data;
                // an empty data means "not ready yet" and the SDK polls again.
                JSONObject found = lookup("attribution.json", request);
                JSONObject data = new JSONObject();
                if (found != null) {
                    data.put("ua_data", new JSONObject().put("user_data", found));
                }
                return response.put("data", data).toString();
            }
            case DEEPLINK: {
                // DeferredDeeplinkManager.handleResponse: sedp_status and the three data keys.
                JSONObject found = lookup("deeplink.json", request);
                response.put("sedp_status", found != null);
                if (found != null) {
                    JSONObject data = new JSONObject();
                    for (String key : new String[]{"sedp_link", "turl_id", "sedp_urlscheme"}) {
                        data.put(key, found.optString(key));
                    }
                    response.put("data", data);
                }
                return response.toString();
            }
            case RULE_GLOBAL:
            case SDK_SETTINGS:
                // SettingManager.handleResponse reads "data" as the whole settings document.
                return response.put("data", readJson("settings.json", new JSONObject())).toString();
            case RULE_GET:
                // RemoteConfigService.handleResponse reads data._combination_id and data.params.
                return response.put("data", readJson("remote_config.json", new JSONObject())).toString();
            case SE_ADD:
                // The IPv6 probe: the address this request came from.
                return response.put("data", new JSONObject().put("ip", client.getHostAddress())).toString();
            default:
                return new JSONObject().put("status", 404).put("error", "unknown path " + endpoint).toString();
        }
    }

    /** The record of a data file keyed by one of the request's device ids, else by "*"; null when none. */
    public JSONObject lookup(String file, JSONObject request) throws Exception {
        JSONObject records = readJson(file, new JSONObject());
        for (String key : DEVICE_ID_KEYS) {
            String id = request.optString(key);
            if (!id.isEmpty() && records.optJSONObject(id) != null) {
                return records.optJSONObject(id);
            }
        }
        return records.optJSONObject("*");
    }

    /** Reads a data file on each request, so a test may write it while the server runs. */
    public JSONObject readJson(String name, JSONObject absent) throws Exception {
        File file = dataDir == null ? null : new File(dataDir, name);
        if (file == null || !file.isFile()) {
            return absent;
        }
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public JSONArray receivedJson(String path) {
        JSONArray result = new JSONArray();
        synchronized (requests) {
            for (JSONObject request : requests) {
                if (path == null || trimSlash(path).equals(request.optString("path"))) {
                    result.put(request);
                }
            }
        }
        return result;
    }

    /** The known endpoint the path ends with (a custom domain may add a prefix), else the path. */
    public static String endpointOf(String path) {
        for (String known : PATHS) {
            if (path.equals(known) || path.endsWith("/" + known)) {
                return known;
            }
        }
        return path;
    }

    public static boolean isKnown(String endpoint) {
        for (String known : PATHS) {
            if (known.equals(endpoint)) {
                return true;
            }
        }
        return false;
    }

    public boolean isFailing(String endpoint) {
        String prefix = failPrefix;
        return prefix != null && endpoint.startsWith(prefix);
    }

    /** A JSON object or array when the bytes hold one, else the text. */
    public static Object decode(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        try {
            return new JSONTokener(text).nextValue();
        } catch (Exception e) {
            return text;
        }
    }

    public static boolean isGzip(byte[] bytes) {
        return bytes.length > 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b;
    }

    public static byte[] gunzip(byte[] bytes) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            return in.readAllBytes();
        }
    }

    public static JSONObject parseQuery(String query) throws Exception {
        JSONObject params = new JSONObject();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    public static String trimSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /** Starts the server: args [dataDir|-] [httpPort] [tcpPort], ports 0 or absent meaning free ones. */
    public static void main(String[] args) throws IOException {
        File dir = args.length > 0 && !args[0].equals("-") ? new File(args[0]) : null;
        BackendServer server = new BackendServer();
        int httpPort = server.start(dir, args.length > 1 ? Integer.parseInt(args[1]) : 0,
                args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("http port " + httpPort);
        System.out.println("tcp port " + server.getTcpPort());
    }
}
