// Stand-in for the vendor's backend (the hosts named in cn.daltevik.wentang.BuildConfig), written for this project.
// One small HTTP server on this machine that answers the endpoints the app's jobs call, in the form their callers
// parse, and keeps what the app sends (users, records, reminders, messages, posts) so later reads return it. It holds
// no fixed records. The app is pointed at it by a setting, not by a change of the addresses: start() makes this server
// the JVM's http and https proxy (http.proxyHost/https.proxyHost on its own free port, so several JVMs can run one
// each), so every request to those hosts arrives here with its host name; https tunnels (CONNECT) are answered with a
// certificate that this JVM is made to trust (see Tls).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocket;

public final class BackendStandIn {
    /** Answers one endpoint; the returned object is sent as JSON (a String is sent as it is, a byte[] as a file). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** The parts of a request that the handlers read. */
    public static final class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body = "";
        /** The body's bytes (the files of a multipart body). */
        public byte[] raw = new byte[0];
        public JsonElement json;

        /** A parameter from the query, the form body or the JSON body, in that order. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            if (json != null && json.isJsonObject()) {
                JsonElement e = json.getAsJsonObject().get(name);
                if (e != null && !e.isJsonNull()) {
                    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
            }
            return null;
        }

        public String header(String name) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getKey().equalsIgnoreCase(name)) {
                    return h.getValue();
                }
            }
            return null;
        }

        public JsonObject jsonObject() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static BackendStandIn instance;

    private final HttpServer server;
    private final ServerSocket front;
    private final Tls tls;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "backend-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, WebSocketSession.Handler> sockets = new ConcurrentHashMap<>();
    /** What the app has sent, kept for later reads. */
    public final Store store = new Store();
    /** Every request received, newest last (tests read what the app sent). */
    public final List<Request> received = new ArrayList<>();

    private BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(threads);
        server.start();
        tls = new Tls();
        front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        threads.execute(() -> {
            while (true) {
                try {
                    Socket socket = front.accept();
                    threads.execute(() -> connection(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /**
     * Starts the stand-in (once for each class loader, that is once in each Robolectric sandbox) and points the JVM's
     * http and https proxy at it. Call it before the app builds its first https client (a test's @BeforeClass), so
     * that the client's platform trust reads the trust store that Tls sets.
     */
    public static synchronized BackendStandIn start() throws IOException {
        if (instance == null) {
            instance = new BackendStandIn();
            Endpoints.register(instance);
        }
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(instance.port()));
        }
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        return instance;
    }

    /** The proxy port that the app's requests come to. */
    public int port() {
        return front.getLocalPort();
    }

    /**
     * One connection to the proxy port: a CONNECT opens a tunnel whose TLS is answered here, then its requests are
     * read as they come out of it; other requests are handed on to the HTTP server.
     */
    private void connection(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b, matched = 0; matched < 4 && (b = in.read()) >= 0; ) {
                head.write(b);
                matched = b == (matched % 2 == 0 ? '\r' : '\n') ? matched + 1 : b == '\r' ? 1 : 0;
            }
            String text = head.toString("ISO-8859-1");
            if (text.startsWith("CONNECT ")) {
                String target = text.substring(8, text.indexOf(' ', 8));
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket inner = tls.serverSide(socket, target.substring(0, target.lastIndexOf(':')).replaceAll("[\\[\\]]", ""));
                connection(inner);
                return;
            }
            if (text.isEmpty()) {
                socket.close();
                return;
            }
            String path = text.split(" ", 3)[1].replaceFirst("^[a-z]+://[^/]*", "").replaceFirst("\\?.*", "");
            if (text.toLowerCase().contains("\nupgrade: websocket") && sockets.containsKey(path)) {
                try {
                    new WebSocketSession(socket, text).run(sockets.get(path));
                } catch (Exception e) {
                    socket.close();
                }
                return;
            }
            Socket http = new Socket("127.0.0.1", server.getAddress().getPort());
            // An address with no path ("POST http://host:8091 HTTP/1.1", the older API's form) asks for the root.
            http.getOutputStream().write(text.replaceFirst("^([A-Z]+ [a-z]+://[^/ ?]+)([ ?])", "$1/$2").getBytes(StandardCharsets.ISO_8859_1));
            threads.execute(() -> pipe(in, http, http));
            pipe(http.getInputStream(), socket, http);
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(InputStream from, Socket to, Socket other) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = from.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                to.close();
                other.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Registers a handler for a path (with a leading slash), on whichever host it is asked; "action:" and a name
     * registers one for the older API's requests, which name their action in an "action" field.
     */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Registers the handler of the web sockets opened on a path (ws:// or wss://, on whichever host). */
    public void socket(String path, WebSocketSession.Handler handler) {
        sockets.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        int status = 200;
        String answer;
        byte[] file = null;
        try {
            URI uri = exchange.getRequestURI();
            request.method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            request.host = uri.getHost() != null ? uri.getHost() : hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
            request.path = uri.getRawPath().replaceAll("/{2,}", "/");
            parse(uri.getRawQuery(), request.query);
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(h.getKey(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            request.raw = read(exchange.getRequestBody());
            request.body = new String(request.raw, StandardCharsets.UTF_8);
            String type = String.valueOf(request.header("Content-Type"));
            if (type.contains("json") || request.body.startsWith("{") || request.body.startsWith("[")) {
                try {
                    request.json = JsonParser.parseString(request.body);
                } catch (RuntimeException notJson) {
                    request.json = null;
                }
            } else if (type.contains("form-urlencoded")) {
                parse(request.body, request.form);
            }
            synchronized (received) {
                received.add(request);
            }
            Handler handler = routes.get(request.path);
            if (handler == null && request.param("action") != null) {
                handler = routes.get("action:" + request.param("action"));
            }
            if (handler == null && store.file(request.path) != null) {
                file = store.file(request.path);
                answer = "";
            } else if (handler == null) {
                status = 404;
                answer = "{\"ok\":false,\"error\":{\"code\":404,\"message\":\"no such endpoint\"}}";
            } else {
                Object result = handler.handle(request);
                file = result instanceof byte[] ? (byte[]) result : null;
                answer = result instanceof String ? (String) result : GSON.toJson(result);
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"ok\":false,\"error\":{\"code\":500,\"message\":" + GSON.toJson(String.valueOf(e)) + "}}";
        }
        byte[] bytes = file != null ? file : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json; charset=utf-8");
        // A proxied connection is routed by its first request, so none is kept for a later one (a web socket).
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
