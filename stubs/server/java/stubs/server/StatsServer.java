package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PLAIN STAND-IN for the statistics server (count.stats-server.example/api.php): takes the posts of
 * op=add_user and op=add_event, answers each 200 with "ok", and keeps what it was sent in {@link #posts}.
 * Any other request is 404.
 */
public final class StatsServer {
    public static final String HOST = "count.stats-server.example";

    /** The posts taken, oldest first: the op, then the form's fields by name. */
    public static final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();

    private StatsServer() {
    }

    public static void start() throws IOException {
        StubServer.serve(HOST, StatsServer::post);
    }

    public static void stop() {
        StubServer.remove(HOST);
    }

    private static void post(HttpExchange ex) throws IOException {
        final String op = StubServer.query(ex, "op");
        if (!"POST".equals(ex.getRequestMethod()) || !("add_user".equals(op) || "add_event".equals(op))) {
            StubServer.reply(ex, 404, new byte[0]);
            return;
        }
        final Map<String, String> post = new LinkedHashMap<>();
        post.put("op", op);
        final String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                post.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        posts.add(post);
        StubServer.reply(ex, 200, "ok");
    }
}
