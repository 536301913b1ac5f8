package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the theme servers. It holds a folder of theme packages: each sub-folder is one
 * theme, holding what its res.zip carries (MetaInfo.xml, hybrid3_theme_face.png,
 * hybrid3_theme_prev_1..3.png, hybrid3_theme_colors.xml). From them it serves
 * <ul>
 * <li>the online theme list (api.example/api.php?op=theme): every theme whose MetaInfo has no price;</li>
 * <li>the text for sharing the app (api.example/api.php?aid=app_share), from {@link #shareText};</li>
 * <li>the theme files (files.example/theme/NAME/res.zip and its images), through DownloadServer;</li>
 * <li>the paid-theme store, which is billing and so a plain stand-in: its catalogue
 * (api.mall.example/data/goods, search and detail) lists the themes with a price, the summary
 * (app.service-host.example op=get_summary) reports each as not paid, and the paid download URL
 * (op=get_payDownuUrl) is always refused as not paid (errornum 2). Orders go to MallServer, which
 * answers unpaid.</li>
 * </ul>
 */
public final class ThemeServer {
    private static final String FILES = "http://files.example/theme/";
    private static final String[] IMAGES = {
        "hybrid3_theme_face.png", "hybrid3_theme_prev_1.png", "hybrid3_theme_prev_2.png", "hybrid3_theme_prev_3.png"
    };

    /** What the share request answers with. */
    public static String shareText = "Hybrid3 makes your home screen handier. Look for it in your app market.";

    private ThemeServer() {
    }

    /**
     * Serves the theme packages under {@code packages}, and the store's orders (MallServer); returns the
     * folder DownloadServer serves the theme files from.
     */
    public static File start(File packages) throws Exception {
        final File root = Files.createTempDirectory("theme-files").toFile();
        final List<Map<String, String>> free = new ArrayList<>();
        final List<Map<String, String>> paid = new ArrayList<>();
        final File[] dirs = packages.listFiles(File::isDirectory);
        Arrays.sort(dirs);
        for (File dir : dirs) {
            final Map<String, String> meta = metaInfo(new File(dir, "MetaInfo.xml"));
            final File out = new File(root, "theme/" + dir.getName());
            out.mkdirs();
            final File zip = new File(out, "res.zip");
            zip(dir, zip);
            for (String image : IMAGES) {
                Files.copy(new File(dir, image).toPath(), new File(out, image).toPath());
            }
            meta.put("dir", dir.getName());
            meta.put("filesize", String.valueOf(zip.length()));
            (meta.containsKey("price") ? paid : free).add(meta);
        }
        DownloadServer.start(root);
        MallServer.start();
        StubServer.serve("api.example", ex -> list(ex, free));
        StubServer.serve("api.mall.example", ex -> catalogue(ex, paid));
        StubServer.serve("app.service-host.example", ex -> entity(ex, paid));
        return root;
    }

    /** Packs the files of a theme package into a res.zip, as the theme is shipped. */
    public static void zip(File dir, File zip) throws IOException {
        final File[] files = dir.listFiles(File::isFile);
        Arrays.sort(files);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File f : files) {
                out.putNextEntry(new ZipEntry(f.getName()));
                out.write(Files.readAllBytes(f.toPath()));
                out.closeEntry();
            }
        }
    }

    /** The flat MetaInfo.xml of a package: one value per child tag. */
    private static Map<String, String> metaInfo(File file) throws IOException {
        final Map<String, String> meta = new LinkedHashMap<>();
        final Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(Files.readString(file.toPath()));
        while (m.find()) {
            meta.put(m.group(1), m.group(2));
        }
        return meta;
    }

    private static Map<String, String> find(List<Map<String, String>> themes, String key, String value) {
        for (Map<String, String> t : themes) {
            if (value.equals(t.get(key))) {
                return t;
            }
        }
        return null;
    }

    private static JSONArray previews(Map<String, String> t) {
        final JSONArray img = new JSONArray();
        for (int i = 1; i < IMAGES.length; i++) {
            img.put(FILES + t.get("dir") + "/" + IMAGES[i]);
        }
        return img;
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        StubServer.reply(ex, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    /** op=theme: all free themes on one page, as {"info": "{... \"value\": \"[...]\"}"}. */
    private static void list(HttpExchange ex, List<Map<String, String>> free) throws IOException {
        if ("app_share".equals(StubServer.query(ex, "aid"))) {
            try {
                send(ex, "application/json", new JSONObject().put("info",
                        new JSONObject().put("value", shareText).put("tips", "").toString()).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
            return;
        }
        if (!"theme".equals(StubServer.query(ex, "op"))) {
            StubServer.reply(ex, 404, new byte[0]);
            return;
        }
        try {
            send(ex, "application/json", themes(free));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String themes(List<Map<String, String>> free) throws JSONException {
        final JSONArray value = new JSONArray();
        for (Map<String, String> t : free) {
            final JSONObject item = new JSONObject();
            item.put("filepath", FILES + t.get("dir") + "/res.zip");
            item.put("displayname", t.get("displayName"));
            item.put("themename", t.get("dir"));
            item.put("preview", FILES + t.get("dir") + "/" + IMAGES[0]);
            item.put("about", t.get("about"));
            item.put("makername", t.get("author"));
            item.put("new", Boolean.parseBoolean(t.get("new")));
            item.put("filesize", t.get("filesize"));
            item.put("uploadtime", t.get("update"));
            item.put("img", previews(t));
            item.put("versionCode", Integer.parseInt(t.get("versionCode")));
            value.put(item);
        }
        final JSONObject info = new JSONObject();
        info.put("hasnextpage", "false");
        info.put("startindex", "0");
        info.put("value", value.toString());
        return new JSONObject().put("info", info.toString()).toString();
    }

    private static String product(Map<String, String> t) {
        return "<entity_id>" + t.get("goodsId") + "</entity_id><out_id>" + t.get("dir") + "</out_id><name>"
                + t.get("displayName") + "</name><icon>" + FILES + t.get("dir") + "/" + IMAGES[0] + "</icon><price regular=\""
                + t.get("price") + "\"/><sale_qty>0</sale_qty>";
    }

    /** data/goods: a=search lists the paid themes on one page; a=detail gives one by its goods id. */
    private static void catalogue(HttpExchange ex, List<Map<String, String>> paid) throws IOException {
        final String a = StubServer.query(ex, "a");
        final StringBuilder body = new StringBuilder();
        if (ex.getRequestURI().getPath().endsWith("/data/goods") && "search".equals(a)) {
            body.append("<products>");
            for (Map<String, String> t : paid) {
                body.append("<product>").append(product(t)).append("</product>");
            }
            body.append("</products><count>").append(paid.size()).append("</count><has_more_items>0</has_more_items>");
        } else if (ex.getRequestURI().getPath().endsWith("/data/goods") && "detail".equals(a)
                && find(paid, "goodsId", StubServer.query(ex, "gid")) != null) {
            final Map<String, String> t = find(paid, "goodsId", StubServer.query(ex, "gid"));
            body.append("<item_images>");
            for (int i = 1; i < IMAGES.length; i++) {
                body.append("<image><url>").append(FILES).append(t.get("dir")).append('/').append(IMAGES[i]).append("</url></image>");
            }
            body.append("</item_images>").append(product(t)).append("<shop_name>").append(t.get("author"))
                    .append("</shop_name><shop_id>184</shop_id><item_sku><item><data><value>").append(t.get("goodsId"))
                    .append("</value></data></item></item_sku><additional_attributes><attr><value>").append(t.get("author"))
                    .append("</value></attr><attr><value>").append(t.get("filesize")).append("</value></attr><attr><value>")
                    .append(t.get("update")).append("</value></attr><attr><value>").append(t.get("about"))
                    .append("</value></attr></additional_attributes>");
        } else {
            body.append("<code>1</code>");
        }
        send(ex, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + body + "</root>");
    }

    /** The paid-content service: summaries say not paid, and the paid download is refused. */
    private static void entity(HttpExchange ex, List<Map<String, String>> paid) throws IOException {
        try {
            send(ex, "application/json",
                    entity(StubServer.query(ex, "op"), find(paid, "dir", StubServer.query(ex, "cid"))));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String entity(String op, Map<String, String> t) throws JSONException {
        final JSONObject body = new JSONObject();
        if ("get_summary".equals(op) && t != null) {
            final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            day.setTimeZone(TimeZone.getTimeZone("UTC"));
            long uploaded;
            try {
                uploaded = day.parse(t.get("update")).getTime() / 1000;
            } catch (java.text.ParseException e) {
                uploaded = 0;
            }
            body.put("errornum", 0).put("isFree", false).put("isPaid", false).put("supportTrial", false)
                    .put("maxShareCapacity", 0).put("totalShared", 0).put("totalDownload", 0)
                    .put("size", Long.parseLong(t.get("filesize"))).put("DownloadUrl", "")
                    .put("displayName", t.get("displayName")).put("about", t.get("about"))
                    .put("versionCode", t.get("versionCode")).put("uploadTime", String.valueOf(uploaded))
                    .put("designer", t.get("author")).put("themeName", t.get("dir")).put("img", previews(t));
        } else if ("get_payDownuUrl".equals(op) && t != null) {
            body.put("errornum", 2);
        } else {
            body.put("errornum", 1);
        }
        return body.toString();
    }
}
