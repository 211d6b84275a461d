/*
 * Stand-in for the cable operator's backend (self-care API, EPG API, notification API and the
 * payment gateway). A small HTTP server on this machine, started by the tests and by the README's
 * run command. Each area's API registers its resources here by name: a request for
 * http://127.0.0.1:PORT/<Name>?... goes to the route registered under <Name>.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {

    /** Answers one request: a String is sent as it is, anything else as JSON. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** One request: its resource name, query, headers (lower-case names), form fields and body. */
    public static final class Request {
        public final String method;
        public final String name;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final Map<String, String> form;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers,
                Map<String, String> form, String body) {
            this.method = method;
            this.path = path;
            String trimmed = path.startsWith("/") ? path.substring(1) : path;
            int slash = trimmed.indexOf('/');
            this.name = slash < 0 ? trimmed : trimmed.substring(0, slash);
            this.query = query;
            this.headers = headers;
            this.form = form;
            this.body = body;
        }

        public String q(String key) { return query.get(key); }

        public String h(String key) { return headers.get(key.toLowerCase()); }

        public String f(String key) { return form.get(key); }

        /** A query parameter, header or form field, whichever is present. */
        public String any(String key) {
            String v = q(key);
            if (v == null) v = h(key);
            if (v == null) v = f(key);
            return v;
        }

        /** The address of a path on this server, as the request reached it. */
        public String url(String path) { return "http://" + h("host") + "/" + path; }
    }

    public static final Gson GSON = new Gson();
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, Route> INSTALLED = new HashMap<>();
    private static final List<Runnable> RESETS = new ArrayList<>();
    /** Every request received, newest last: "NAME?query" (tests read it). */
    public static final List<String> LOG = java.util.Collections.synchronizedList(new ArrayList<>());
    private static Backend running;

    private final HttpServer server;

    public static void route(String name, Route route) { ROUTES.put(name, route); }

    /** Registers what reset() must clear in an area's state. */
    public static synchronized void onReset(Runnable r) { RESETS.add(r); }

    /** Starts the server on 127.0.0.1:port once; later calls return the running one. */
    public static synchronized Backend start(int port) throws IOException {
        if (running != null) return running;
        AccountApi.install();
        PacksApi.install();
        PaymentApi.install();
        EpgApi.install();
        SupportApi.install();
        NotificationApi.install();
        INSTALLED.putAll(ROUTES);
        running = new Backend(port);
        reset();
        return running;
    }

    /** Puts every area's state back to its data files, and each route a test replaced. */
    public static synchronized void reset() {
        LOG.clear();
        ROUTES.putAll(INSTALLED);
        for (Runnable r : RESETS) r.run();
    }

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        server.stop(0);
        synchronized (Backend.class) { running = null; }
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String out;
        try {
            String body = read(ex.getRequestBody());
            Map<String, String> headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            String type = headers.getOrDefault("content-type", "");
            Map<String, String> form = type.startsWith("application/x-www-form-urlencoded") ? params(body) : new HashMap<>();
            String rawQuery = ex.getRequestURI().getRawQuery();
            Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), params(rawQuery), headers, form, body);
            LOG.add(req.name + (rawQuery == null ? "" : "?" + rawQuery));
            Route route = ROUTES.get(req.name);
            if (route == null) {
                code = 404;
                out = "{\"error\":\"no such resource: " + req.name + "\"}";
            } else {
                Object answer = route.handle(req);
                out = answer instanceof String ? (String) answer : GSON.toJson(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = "{\"error\":\"" + e + "\"}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toString(StandardCharsets.UTF_8);
    }

    /** Parses a=b&c=d (URL-encoded) into a map, in order. */
    public static Map<String, String> params(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Reads a data file of stubs/backend/data as JSON. */
    public static JsonElement data(String file) {
        try {
            File f = new File(System.getProperty("stub.data", "stubs/backend/data"), file);
            return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stub data " + file, e);
        }
    }

    /** The app's StringEncoder: Base64 of the UTF-8 bytes. */
    public static String encode(String plain) {
        return plain == null ? null : Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    /** "" for a value that is absent or not Base64; '+' read as a space in a query string is put back. */
    public static String decode(String encoded) {
        try {
            return encoded == null ? "" : new String(Base64.getDecoder().decode(encoded.trim().replace(' ', '+')), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException notBase64) {
            return "";
        }
    }

    /** A field of a JSON object as text, "" when the object or the field is missing or null. */
    public static String str(JsonElement o, String key) {
        JsonElement v = o == null ? null : o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** {key: value}; a String value is a JSON string. */
    public static JsonObject wrap(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof String) o.addProperty(key, (String) value);
        else o.add(key, (JsonElement) value);
        return o;
    }

    public static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h2>" + title + "</h2><p>" + body + "</p></body></html>";
    }
}
