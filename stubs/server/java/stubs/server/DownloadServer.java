package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Replacement for the download hosts (files.example, files.download.example, files.vendor.example):
 * serves the files it holds under a folder, by request path (http://files.example/appfiles/X.apk is
 * ROOT/appfiles/X.apk).
 * A file it lacks is 404 with an empty body.
 */
public final class DownloadServer {
    public static final String[] HOSTS = {"files.example", "files.download.example", "files.vendor.example"};

    private DownloadServer() {
    }

    /** Starts serving the files under {@code root} for every download host. */
    public static void start(File root) throws IOException {
        final File base = root.getCanonicalFile();
        for (String host : HOSTS) {
            StubServer.serve(host, ex -> handle(ex, base));
        }
    }

    public static void stop() {
        for (String host : HOSTS) {
            StubServer.remove(host);
        }
    }

    private static void handle(HttpExchange ex, File base) throws IOException {
        final File file = new File(base, ex.getRequestURI().getPath()).getCanonicalFile();
        // theme files are fetched with an empty POST (ThemeUtils.downloadTheme)
        final String method = ex.getRequestMethod();
        if (!("GET".equals(method) || "POST".equals(method)) || !file.toPath().startsWith(base.toPath()) || !file.isFile()) {
            StubServer.reply(ex, 404, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        StubServer.reply(ex, 200, Files.readAllBytes(file.toPath()));
    }
}
