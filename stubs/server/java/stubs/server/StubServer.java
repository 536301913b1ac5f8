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
 */
public final class StubServer {
    private static HttpServer server;
    private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<>();

    private StubServer() {
    }

    /** Serves {@code host} with {@code handler}, starting the server on first use. */
    public static synchronized void serve(String host, HttpHandler handler) throws IOException {
        HOSTS.put(host, handler);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", StubServer::dispatch);
            server.start();
        }
    }

    /** Stops serving {@code host}: its requests then get 404. */
    public static void remove(String host) {
        HOSTS.remove(host);
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        HttpHandler h = host == null ? null : HOSTS.get(host);
        if (h == null) {
            reply(ex, 404, "no such host here: " + host);
            return;
        }
        h.handle(ex);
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
