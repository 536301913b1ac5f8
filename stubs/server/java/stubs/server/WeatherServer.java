package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the weather service (www.weather-service.example:8080). It holds the weather of
 * a few cities, read from a data file (one city a line: city|conditions|icon|current|low|high;
 * '#' starts a comment), and answers /weather/weatherInfo.do?cityName=CITY with that city's
 * weather as one element,
 * {@code <weather city="" state="" icon="" current="" high="" low="" updated=""/>}, where
 * updated is the time of the answer. A city it holds no weather for gets 404 with an
 * {@code <error>}.
 */
public final class WeatherServer {
    public static final String HOST = "www.weather-service.example";
    public static final int PORT = 8080;

    private WeatherServer() {
    }

    /** Serves the weather in {@code data}. */
    public static void start(File data) throws IOException {
        final Map<String, String[]> cities = new HashMap<>();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            final String[] f = line.split("\\|");
            cities.put(f[0], f);
        }
        StubServer.serve(HOST, PORT, ex -> weather(ex, cities));
    }

    /** Stops answering: the service is then out of reach. */
    public static void stop() {
        StubServer.remove(HOST);
    }

    private static void weather(HttpExchange ex, Map<String, String[]> cities) throws IOException {
        final String query = ex.getRequestURI().getRawQuery();
        if (!"/weather/weatherInfo.do".equals(ex.getRequestURI().getPath()) || query == null
                || !query.startsWith("cityName=")) {
            StubServer.reply(ex, 400, "<error>ask for /weather/weatherInfo.do?cityName=</error>");
            return;
        }
        final String city = URLDecoder.decode(query.substring("cityName=".length()), "UTF-8");
        final String[] f = cities.get(city);
        if (f == null) {
            StubServer.reply(ex, 404, "<error>no weather for " + escape(city) + "</error>");
            return;
        }
        final String updated = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        StubServer.reply(ex, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weather city=\"" + escape(f[0])
                + "\" state=\"" + escape(f[1]) + "\" icon=\"" + f[2] + "\" current=\"" + f[3] + "\" high=\"" + f[5]
                + "\" low=\"" + f[4] + "\" updated=\"" + updated + "\"/>\n");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
