package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * PLAIN STAND-IN for the store's order and key services, which are billing: the mall's orders
 * (https://api.mall.example/data/order and data/cart) and the shop's key service (api.shop.example).
 * It answers every purchase unpaid: no goods are ever reported as bought, and the payment number it
 * hands out is paid by nobody. The order's amount is the catalogue's price of the goods (the
 * catalogue, http://api.mall.example/data/goods, is ThemeServer's).
 */
public final class MallServer {
    public static final String ORDER_NUMBER = "20240001";

    private MallServer() {
    }

    public static synchronized void start() throws Exception {
        final KeyPair shopKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        StubServer.serve("api.shop.example", ex -> shop(ex, shopKey));
        // one listener for the test JVM, kept where every Robolectric sandbox finds it (see StubServer)
        synchronized (System.getProperties()) {
            if (System.getProperties().get("stubs.server.mall") == null) {
                final SSLContext ssl = tlsContext();
                final HttpsServer tls = HttpsServer.create(
                        new InetSocketAddress(System.getProperty("stubs.server.address", "127.0.0.1"), 443), 0);
                tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
                tls.createContext("/", MallServer::mall);
                tls.start();
                System.getProperties().put("stubs.server.mall", tls);
            }
        }
    }

    /**
     * A certificate for api.mall.example made on this machine, which the JVM is then set to trust:
     * the TLS counterpart of the hosts file.
     */
    private static SSLContext tlsContext() throws Exception {
        final File store = File.createTempFile("mall", ".p12");
        store.delete();
        store.deleteOnExit();
        final Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "mall", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api.mall.example", "-ext", "SAN=dns:api.mall.example",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        final KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, "changeit".toCharArray());
        }
        final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        final SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // The JDK's TLS sets up its named curves once per JVM, from the first provider: before the first
        // test Robolectric's Conscrypt is not in place yet; once it is first, the JDK's TLS fails to start.
        ssl.createSSLEngine();

        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext.setDefault(ssl);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return ssl;
    }

    private static void xml(HttpExchange ex, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        StubServer.reply(ex, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + body + "</root>");
    }

    /** getkey: the shop's public key, merchant id and secret, in the form the client slices. */
    private static void shop(HttpExchange ex, KeyPair key) throws IOException {
        if (!"getkey".equals(StubServer.query(ex, "a"))) {
            xml(ex, "<code>1</code>");
            return;
        }
        final String pem = "key=-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(key.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----&uuid=184&token=shop-secret";
        final String hash = Base64.getEncoder().encodeToString(
                URLEncoder.encode(pem, "UTF-8").getBytes(StandardCharsets.UTF_8));
        xml(ex, "<code>0</code><hash>" + hash + "</hash>");
    }

    private static void mall(HttpExchange ex) throws IOException {
        final String path = ex.getRequestURI().getPath();
        final String a = StubServer.query(ex, "a");
        if (path.endsWith("/data/order") && "has_ordered".equals(a)) {
            xml(ex, "<code>0</code>");
        } else if (path.endsWith("/data/cart") && "add".equals(a)) {
            xml(ex, "<code>0</code>");
        } else if (path.endsWith("/data/cart") && "regist".equals(a)) {
            final String goods = StubServer.query(ex, "sku_ids");
            xml(ex, "<code>1</code><order_id>1</order_id><order_number>" + ORDER_NUMBER + "</order_number><order_amount>"
                    + price(goods) + "</order_amount><item_name>" + goods + "</item_name>");
        } else if (path.endsWith("/data/cart") && "onlinePay".equals(a)) {
            xml(ex, "<code>0</code><info>TN" + ORDER_NUMBER + StubServer.query(ex, "paytype") + "</info>");
        } else {
            xml(ex, "<code>1</code>");
        }
    }

    /** The catalogue's regular price of the goods, "" when it has none. */
    private static String price(String goods) {
        try (InputStream in = new URL("http://api.mall.example/data/goods?a=detail&ctype=1&gid=" + goods).openStream()) {
            final Matcher m = Pattern.compile("regular=\"([^\"]*)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : "";
        } catch (IOException e) {
            return "";
        }
    }
}
