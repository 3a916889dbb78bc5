/*
 * Stand-in for the app's backend, which is not available here: a small working server on the JDK's
 * com.sun.net.httpserver, bound to loopback, with in-memory state (users, tokens, SMS codes, and each
 * area's data). Every path the app calls is registered by one of the *Routes classes beside this file;
 * replies are computed from the request and the state. Started by the start command (main) and by the tests.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Serves in-memory state on loopback only. It sends a 404 for any unregistered exact path and a
 * 500 with the exception text when a route throws.
 */
public final class StandInServer {
    private static final Gson GSON = new Gson();

    public final State state = new State();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        StartRoutes.register(this);
        AccountRoutes.register(this);
        LoanRoutes.register(this);
        MineRoutes.register(this);
        VerifyRoutes.register(this);
        OldVerifyRoutes.register(this);
        CrawlerRoutes.register(this);
    }

    /** Starts the server on loopback; port 0 takes any free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.http.start();
        log("listening on " + s.baseUrl());
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the answer for one exact path (any method). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Req req = new Req(this, path, ex.getRequestMethod(), readParams(ex));
            Route route = routes.get(path);
            if (route == null) {
                log("404 " + path);
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out = route.handle(req);
            if (out instanceof Reply) {
                Reply r = (Reply) out;
                send(ex, 200, r.contentType, r.body);
            } else if (out instanceof String) {
                send(ex, 200, "application/json; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log("500 " + path + " " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> params = new ConcurrentHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        // The body is parsed only when the content type is absent or form-encoded. A body
        // parameter replaces a query parameter of the same name.
        if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            decode(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decode(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // For HttpServer, a length of -1 means no response body is sent.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The start command's server: port from -Dstandin.port (default 8089). */
    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("standin.port", 8089));
        // The executor threads are daemons, so this join is what keeps the process alive.
        Thread.currentThread().join();
    }
}
