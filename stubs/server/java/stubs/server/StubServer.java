package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the servers under *.example that the code talks to: one HTTP server on this machine, port 80,
 * that hands each request to the handler registered for its Host. The tests point the code's host names at
 * this machine with the hosts file beside this folder (-Djdk.net.hosts.file); the code's URLs stay as written.
 * Robolectric loads this class once per sandbox, so the server and its host table are kept in the system
 * properties (JDK types only), where every sandbox of the test JVM finds the same ones.
 */
public final class StubServer {
    private static final String KEY = "stubs.server.hosts";

    private StubServer() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, HttpHandler> hosts() throws IOException {
        synchronized (System.getProperties()) {
            Map<String, HttpHandler> hosts = (Map<String, HttpHandler>) System.getProperties().get(KEY);
            if (hosts == null) {
                Map<String, HttpHandler> table = new ConcurrentHashMap<>();
                listen(table, 80);
                System.getProperties().put(KEY, table);
                hosts = table;
            }
            return hosts;
        }
    }

    /** Serves {@code host} with {@code handler}, starting the server on first use. */
    public static void serve(String host, HttpHandler handler) throws IOException {
        hosts().put(host, handler);
    }

    /**
     * Serves {@code host} with {@code handler} on {@code port} as well, for URLs that name that port: a
     * listener on it starts on first use and shares the host table.
     */
    public static void serve(String host, int port, HttpHandler handler) throws IOException {
        Map<String, HttpHandler> table = hosts();
        table.put(host, handler);
        synchronized (System.getProperties()) {
            String key = KEY + "." + port;
            if (port != 80 && System.getProperties().get(key) == null) {
                listen(table, port);
                System.getProperties().put(key, Boolean.TRUE);
            }
        }
    }

    /** Starts a listener on {@code port} of the stub address that serves the hosts of {@code table}. */
    private static void listen(Map<String, HttpHandler> table, int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(System.getProperty("stubs.server.address", "127.0.0.1"), port), 0);
        server.createContext("/", ex -> dispatch(table, ex));
        server.start();
    }

    /** Stops serving {@code host}: its requests then get 404. */
    public static void remove(String host) {
        Map<?, ?> hosts = (Map<?, ?>) System.getProperties().get(KEY);
        if (hosts != null) {
            hosts.remove(host);
        }
    }

    private static void dispatch(Map<String, HttpHandler> hosts, HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        HttpHandler h = host == null ? null : hosts.get(host);
        if (h == null) {
            reply(ex, 404, "no such host here: " + host);
            return;
        }
        h.handle(ex);
    }

    /** The raw value of the request's query parameter {@code name}, or "" without one. */
    public static String query(HttpExchange ex, String name) {
        final String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    /** Writes a whole reply and closes the exchange. */
    public static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void reply(HttpExchange ex, int status, String body) throws IOException {
        reply(ex, status, body.getBytes("UTF-8"));
    }
}
