package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's server, which cannot be had: an HTTPS server on 127.0.0.1:443 that answers
 * every request by the last segment of its path, from state in memory seeded from stubs/backend/seed.json.
 */
public class Backend {
    /** One request: the last path segment and its query and multipart fields. */
    public record Call(String path, Map<String, String> fields) {}

    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    static JSONObject db;
    static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    static HttpsServer server;

    /** Starts the server, or resets its state when it already runs. */
    public static synchronized void start() throws Exception {
        db = new JSONObject(Files.readString(Path.of("stubs/backend/seed.json")));
        uploads.clear();
        calls.clear();
        if (server != null) return;
        // a server left by another Robolectric sandbox (another class loader) still holds the port
        if (System.getProperties().get("backend.server") instanceof HttpServer old) old.stop(0);
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // SunJSSE's server side fails with Robolectric's Conscrypt first: make its first engine without it
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        try {
            ctx.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", Backend::handle);
        server.start();
        System.getProperties().put("backend.server", server);
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        System.getProperties().remove("backend.server");
        server = null;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> f = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    int i = kv.indexOf('=');
                    f.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
                }
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), f, files);
            }
            calls.add(new Call(name, f));
            int code = 200;
            byte[] out;
            if (name.matches(".*\\.(png|jpe?g)")) {
                out = uploads.get(path);
                if (out == null) out = png(path.hashCode());
                type = name.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (name.endsWith("_details_app.php")) {
                String html;
                synchronized (Backend.class) {
                    html = page(name, f.get("id"));
                }
                if (html == null) {
                    code = 404;
                    html = "<p>No tip found</p>";
                }
                out = ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                JSONObject reply;
                synchronized (Backend.class) {
                    try {
                        reply = answer(name, f, files, ex.getRequestHeaders().getFirst("Host"));
                    } catch (IllegalArgumentException e) {
                        reply = new JSONObject().put("success", false).put("message", e.getMessage());
                    }
                }
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static JSONObject answer(String name, Map<String, String> f, Map<String, byte[]> files, String host) throws JSONException {
        switch (name) {
            case "show_home_betting_tips.php":
                return ok("Tip of the day", new JSONArray().put(db.getJSONObject("day_tip")));
            case "login.php": {
                String email = need(f, "email"), password = need(f, "password");
                for (JSONObject u : rows("users")) {
                    if (u.getString("email").equalsIgnoreCase(email) && u.getString("password").equals(password)) {
                        return ok("Login successful", user(u));
                    }
                }
                throw new IllegalArgumentException("Invalid email or password");
            }
            case "get_profile.php":
                return ok("Profile found", user(get("users", need(f, "id"), "user")));
            case "update_profile.php": {
                JSONObject u = get("users", need(f, "id"), "user");
                boolean changed = false;
                for (String key : new String[] {"name", "email", "status"}) {
                    if (f.containsKey(key)) {
                        if (f.get(key).isEmpty()) throw new IllegalArgumentException("The " + key + " must not be empty");
                        u.put(key, f.get(key));
                        changed = true;
                    }
                }
                if (files.containsKey("image")) {
                    String path = "/images/user" + u.getString("id") + "-" + (uploads.size() + 1) + ".jpg";
                    uploads.put(path, files.get("image"));
                    u.put("image", "https://" + host + path);
                    changed = true;
                }
                if (!changed) throw new IllegalArgumentException("Nothing to update");
                return ok("Profile updated", user(u));
            }
            case "change_password.php": {
                JSONObject u = get("users", need(f, "id"), "user");
                String current = need(f, "current_password"), fresh = need(f, "new_password");
                if (!u.getString("password").equals(current)) throw new IllegalArgumentException("Current password is incorrect");
                u.put("password", fresh);
                return ok("Password changed", user(u));
            }
            case "show_packages.php":
                return ok("Packages", list("packages", o -> true,
                        "id", "name", "amount_per_month", "amount_per_3month", "weekend_tickets_amount", "description", "features", "image"));
            case "show_weekly_packages.php":
                return ok("Weekly packages", list("weekly_packages", o -> true,
                        "id", "name", "weekend_tickets_amount", "description", "features", "image"));
            case "show_special_deal.php": {
                JSONArray data = new JSONArray();
                for (JSONObject d : rows("special_deals")) {
                    JSONObject p = get("packages", d.getString("packages_id"), "package");
                    data.put(pick(d, "id", "packages_id", "special_amount_per_month", "special_amount_per_3month", "description", "features")
                            .put("packages_name", p.getString("name"))
                            .put("amount_per_month", price(p.getString("amount_per_month")))
                            .put("amount_per_3month", price(p.getString("amount_per_3month"))));
                }
                return ok("Special deals", data);
            }
            case "show_weekly_special_deal.php": {
                JSONArray data = new JSONArray();
                for (JSONObject d : rows("weekly_special_deals")) {
                    JSONObject p = get("weekly_packages", d.getString("packages_id"), "package");
                    data.put(pick(d, "id", "packages_id", "special_amount_per_week", "description", "features")
                            .put("packages_name", p.getString("name"))
                            .put("amount_per_week", price(p.getString("weekend_tickets_amount"))));
                }
                return ok("Weekly special deals", data);
            }
            case "package_purchase.php": {
                JSONObject u = get("users", need(f, "user_id"), "user");
                String table = need(f, "table_type");
                if (!table.equals("package") && !table.equals("weekly_packages")) throw new IllegalArgumentException("Unknown table_type");
                get(table.equals("package") ? "packages" : table, need(f, "package_id"), "package");
                if (!need(f, "days_duration").matches("\\d+")) throw new IllegalArgumentException("Invalid days_duration");
                JSONObject p = new JSONObject().put("id", nextId("purchases")).put("user_id", u.getString("id"))
                        .put("package_id", f.get("package_id")).put("table_type", table).put("type", need(f, "type"))
                        .put("payment", need(f, "payment")).put("days_duration", f.get("days_duration"))
                        .put("purchase_date", LocalDate.now().toString());
                db.getJSONArray("purchases").put(p);
                return ok("Package purchased successfully", purchase(p));
            }
            case "get_purchase_packages.php": {
                String id = get("users", need(f, "id"), "user").getString("id");
                JSONArray data = new JSONArray();
                for (JSONObject p : rows("purchases")) {
                    if (p.getString("user_id").equals(id)) data.put(purchase(p));
                }
                return ok(data.length() == 0 ? "No packages purchased" : "Purchased packages", data);
            }
            case "get_betting_tips.php": {
                String table = need(f, "type").contains("Weekly") ? "weekly_packages" : "package";
                String id = get(table.equals("package") ? "packages" : table, need(f, "id"), "package").getString("id");
                return ok("Tips", list("tips", o -> o.optString("package_id").equals(id) && o.optString("table_type").equals(table),
                        "id", "article", "table_type"));
            }
            case "get_notification.php": {
                String id = get("users", need(f, "user_id"), "user").getString("id");
                JSONArray data = new JSONArray();
                for (JSONObject n : rows("notifications")) {
                    if (!n.getString("user_id").equals(id)) continue;
                    JSONObject tip = get("tips", n.getString("betting_tips_id"), "tip");
                    data.put(pick(n, "id", "user_id", "title", "description", "created_at", "betting_tips_id")
                            .put("package_id", tip.getString("package_id")).put("table_type", tip.getString("table_type"))
                            .put("type", kind(tip.getString("table_type"))));
                }
                return ok(data.length() == 0 ? "No notifications" : "Notifications", data);
            }
            case "delete_notification.php": {
                JSONArray all = db.getJSONArray("notifications");
                if (f.containsKey("notification_id")) {
                    JSONObject n = get("notifications", f.get("notification_id"), "notification");
                    for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i) == n) all.remove(i);
                    return ok("Notification deleted", new JSONArray());
                }
                if (!f.containsKey("user_id")) throw new IllegalArgumentException("Missing notification_id or user_id");
                String id = get("users", f.get("user_id"), "user").getString("id");
                for (int i = all.length() - 1; i >= 0; i--) {
                    if (all.getJSONObject(i).getString("user_id").equals(id)) all.remove(i);
                }
                return ok("All notifications deleted", new JSONArray());
            }
            case "show_home_tips.php":
                return ok("Home tips", db.getJSONArray("home_tips"));
            case "get_article_category.php":
                return ok("Article categories", list("article_categories", o -> true, "id", "name", "date", "image"));
            case "get_articles.php": {
                String id = get("article_categories", need(f, "category_id"), "category").getString("id");
                return ok("Articles", list("articles", o -> o.optString("category_id").equals(id), "id", "title", "description", "image"));
            }
            case "get_free_tips.php":
                return ok("Free tips", list("free_tips", o -> true, "id", "article"));
            default:
                throw new IllegalArgumentException("Unknown request " + name);
        }
    }

    /** The tips page of a bought (monthly or weekly) or free tip, or null for an unknown id. */
    static String page(String name, String id) throws JSONException {
        String table = name.startsWith("free") ? "free_tips" : "tips";
        String want = name.startsWith("weekly") ? "weekly_packages" : "package";
        for (JSONObject t : rows(table)) {
            if (t.getString("id").equals(id) && (table.equals("free_tips") || t.getString("table_type").equals(want))) {
                return "<h2>" + esc(t.getString("article")) + "</h2><p>" + esc(t.getString("text")) + "</p>";
            }
        }
        return null;
    }

    static JSONObject ok(String message, Object data) throws JSONException {
        return new JSONObject().put("success", true).put("message", message).put("data", data);
    }

    static String need(Map<String, String> f, String key) {
        if (f.get(key) == null) throw new IllegalArgumentException("Missing " + key);
        return f.get(key);
    }

    static List<JSONObject> rows(String table) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray a = db.getJSONArray(table);
        for (int i = 0; i < a.length(); i++) rows.add(a.getJSONObject(i));
        return rows;
    }

    static JSONObject get(String table, String id, String what) throws JSONException {
        for (JSONObject o : rows(table)) if (o.getString("id").equals(id)) return o;
        throw new IllegalArgumentException("No " + what + " found");
    }

    /** The rows of a table that keep accepts, with the named fields. */
    static JSONArray list(String table, Predicate<JSONObject> keep, String... fields) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : rows(table)) {
            if (!keep.test(o)) continue;
            JSONObject row = pick(o, fields);
            if (row.has("table_type")) row.put("type", kind((String) row.remove("table_type")));
            out.put(row);
        }
        return out;
    }

    static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, o.getString(k));
        return out;
    }

    static JSONObject user(JSONObject u) throws JSONException {
        return pick(u, "id", "name", "email", "password", "image", "status");
    }

    static JSONObject purchase(JSONObject p) throws JSONException {
        String table = p.getString("table_type");
        JSONObject pkg = get(table.equals("package") ? "packages" : table, p.getString("package_id"), "package");
        LocalDate date = LocalDate.parse(p.getString("purchase_date"));
        return pick(p, "id", "package_id", "type", "payment", "days_duration", "purchase_date")
                .put("package_name", pkg.getString("name"))
                .put("expiration_date", date.plusDays(Long.parseLong(p.getString("days_duration"))).toString());
    }

    static String kind(String table) {
        return table.equals("package") ? "Monthly" : "Weekly";
    }

    static String price(String amountAndSku) {
        return amountAndSku.split(",")[0];
    }

    static String nextId(String table) throws JSONException {
        int max = 0;
        for (JSONObject o : rows(table)) max = Math.max(max, Integer.parseInt(o.getString("id")));
        return String.valueOf(max + 1);
    }

    static void multipart(byte[] body, String boundary, Map<String, String> f, Map<String, byte[]> files) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("; name=\"([^\"]*)\"");
        for (String part : s.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] content = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(m.group(1), content);
            else f.put(m.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A plain 16x16 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
