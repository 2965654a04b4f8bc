// Stand-in for the game's app server: records installs, referrers and push tokens, answers app settings from settings.json.
package example.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves every host it is asked for (runs reach it as the JVM's HTTP proxy, so the code's URLs
 * stay): POST /api/new_install, POST /api/referrer_from_user, GET or POST
 * /api/get_app_settings?package_name=... and POST /Api/save_token.
 */
public class AppServer {

    private static final String SUCCESS = "{\"success\":true}";

    private final HttpServer server;
    private final JSONObject settings;
    private final List<Map<String, String>> installs = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> referrers = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> tokens = new CopyOnWriteArrayList<>();
    /** How installs, referrers and tokens are answered; a test may set e.g. 200 {"success":false} or 500. */
    public volatile int code = 200;
    public volatile String answer = SUCCESS;

    private AppServer(HttpServer server, JSONObject settings) {
        this.server = server;
        this.settings = settings;
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static AppServer start() throws IOException {
        JSONObject settings;
        try (InputStream in = AppServer.class.getResourceAsStream("settings.json")) {
            if (in == null) {
                throw new IOException("settings.json not found beside AppServer");
            }
            settings = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("settings.json: " + e.getMessage(), e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AppServer appServer = new AppServer(server, settings);
        server.createContext("/", appServer::handle);
        server.start();
        return appServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the JVM's HTTP proxy settings (read by OkHttp and HttpURLConnection) at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public List<Map<String, String>> installs() {
        return Collections.unmodifiableList(installs);
    }

    public List<Map<String, String>> referrers() {
        return Collections.unmodifiableList(referrers);
    }

    public List<Map<String, String>> tokens() {
        return Collections.unmodifiableList(tokens);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            Map<String, String> fields = readForm(exchange);
            if (post && "/api/new_install".equals(path)) {
                installs.add(fields);
                log("install user=" + fields.get("user_id") + " package=" + fields.get("package_name"));
                reply(exchange, code, answer);
            } else if (post && "/api/referrer_from_user".equals(path)) {
                referrers.add(fields);
                log("referrer user=" + fields.get("user_id") + " package=" + fields.get("package_name")
                        + " referrer=" + fields.get("install_referrer"));
                reply(exchange, code, answer);
            } else if (post && "/Api/save_token".equals(path)) {
                tokens.add(fields);
                log("token package=" + fields.get("package_name") + " token=" + fields.get("token"));
                reply(exchange, code, answer);
            } else if ((post || "GET".equals(exchange.getRequestMethod())) && "/api/get_app_settings".equals(path)) {
                String packageName = fields.get("package_name");
                JSONArray message = new JSONArray();
                JSONObject kept = packageName == null ? null : settings.optJSONObject(packageName);
                if (kept != null) {
                    message.put(kept);
                }
                log("settings package=" + packageName + " keys=" + (kept == null ? 0 : kept.length()));
                reply(exchange, 200, new JSONObject().put("message", message).toString());
            } else {
                reply(exchange, 404, "{\"success\":false}");
            }
        } catch (Exception e) {
            reply(exchange, 500, "{\"success\":false}");
        }
    }

    /** The query's fields, then the body's (url-encoded or multipart/form-data). */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseUrlEncoded(query, fields);
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.isEmpty()) {
            return fields;
        }
        if (type.startsWith("multipart/form-data")) {
            int at = type.indexOf("boundary=");
            if (at >= 0) {
                parseMultipart(body, type.substring(at + "boundary=".length()).replace("\"", "").trim(), fields);
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(body, fields);
        }
        return fields;
    }

    private static void parseUrlEncoded(String text, Map<String, String> fields) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(String body, String boundary, Map<String, String> fields) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            int at = headers.indexOf("name=\"");
            if (at >= 0) {
                int end = headers.indexOf('"', at + 6);
                fields.put(headers.substring(at + 6, end), value);
            }
        }
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void log(String line) {
        System.out.println("appserver: " + line);
    }
}
