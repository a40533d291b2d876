/*
 * Stand-in for every server the code talks to: the game platform's (accounts, tokens, config, notices, activities,
 * archives), payment, analytics and ad servers. All their hosts are placeholders that stubs/hosts points at this
 * machine; this one server answers them on 127.0.0.1:80 (HTTP) and :443 (HTTPS, with the keystore the build makes).
 * It keeps what it issues and what is posted to it in memory, and reads its other answers from data files under
 * stubs/data/. Each group of endpoints lives in a class of its own (standin.*Endpoints) that registers its routes here.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One endpoint: answers a request. */
    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    /** A request as the server saw it: method, host, path (no leading slash), query and form parameters, body. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public final byte[] body;

        Request(String method, String host, String path, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply ok(String json) {
            return json(200, json);
        }

        /** The platform's error body, read by the client as ServerError {err_code, err_detail}. */
        public static Reply error(int status, int code, String detail) {
            return json(status, "{\"err_code\":" + code + ",\"err_detail\":\"" + detail.replace("\"", "'") + "\"}");
        }
    }

    private static StubServer sRunning;

    private final Map<String, Endpoint> routes = new ConcurrentHashMap<String, Endpoint>();
    private final List<Request> received = new CopyOnWriteArrayList<Request>();
    private HttpServer http;
    private HttpsServer https;

    private StubServer() {
    }

    /** Starts the server once per JVM (later calls give the running one). */
    public static synchronized StubServer start() throws Exception {
        if (sRunning == null) {
            StubServer server = new StubServer();
            server.listen();
            sRunning = server;
            // the groups of endpoints, one line a group
            AnalyticsEndpoints.register(server);
            AdEndpoints.register(server);
            TokenEndpoints.register(server);
            UserEndpoints.register(server);
            PaymentEndpoints.register(server);
            BaseEndpoints.register(server);
            GameEndpoints.register(server);
            ActivityEndpoints.register(server);
            ServiceEndpoints.register(server);

        }
        return sRunning;
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.http.stop(0);
            sRunning.https.stop(0);
            sRunning = null;
        }
    }

    /** Adds or replaces the endpoint for a path (no leading slash, no query). */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** The requests received on a path so far, oldest first. */
    public List<Request> received(String path) {
        List<Request> list = new ArrayList<Request>();
        for (Request r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** How many requests have been received so far, on every path. */
    public int receivedCount() {
        return received.size();
    }

    /** Forgets the requests received so far. */
    public void clearReceived() {
        received.clear();
    }

    /** Reads a data file of stubs/data/ as text. */
    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8);
    }

    /** Whether the data entry's time ("start_time" to "end_time", "yyyy-MM-dd HH:mm:ss") is now. */
    public static boolean isNow(JsonObject entry) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return entry.get("start_time").getAsString().compareTo(now) <= 0 && now.compareTo(entry.get("end_time").getAsString()) < 0;
    }

    public static File dataFile(String name) {
        return new File(new File(System.getProperty("stub.data.dir", "stubs/data")), name);
    }

    private void listen() throws Exception {
        // the address stubs/hosts gives the placeholder hosts (127.0.0.1)
        InetAddress address = InetAddress.getByName("localhost");
        InetSocketAddress loopback80 = new InetSocketAddress(address, 80);
        InetSocketAddress loopback443 = new InetSocketAddress(address, 443);
        http = HttpServer.create(loopback80, 0);
        https = HttpsServer.create(loopback443, 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        http.createContext("/", this::serve);
        https.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        https.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https.start();
    }

    private static SSLContext tlsContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.jks");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(file);
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = null;
        try {
            request = read(exchange);
            Endpoint endpoint = routes.get(request.path);
            reply = endpoint == null ? Reply.error(404, 404, "no such endpoint: " + request.path) : endpoint.handle(request);
        } catch (Exception e) {
            reply = Reply.error(500, 500, String.valueOf(e));
        } finally {
            if (request != null) {
                received.add(request); // once handled, so what it changed is there to see
            }
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static Request read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Request request = new Request(exchange.getRequestMethod(), host, path, bytes.toByteArray());
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(request.bodyText(), request.params);
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
