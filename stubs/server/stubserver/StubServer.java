// Stands in for the app's servers: the REST API (InstanceModel.getRESTApiUrl(), under /api), the CRM
// API (/crm), the mine tab's counts (/jeecmsv9f), the file server that HttpMultiPartPostFileModel
// uploads to and that serves the uploads back (/files), and the image URLs of AvatarURLController,
// BackgroundController and the seed data (/images). It runs on the JDK's com.sun.net.httpserver on a
// free loopback port; point the app at it with the system property bdls.server = baseUrl()
// (InstanceController adds /api, /files, ...).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Store store;
    private final Api api;

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        api = new Api(store);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts on a free loopback port. */
    public static StubServer start() throws Exception { return new StubServer(0); }

    public static StubServer start(int port) throws Exception { return new StubServer(port); }

    public int port() { return http.getAddress().getPort(); }

    /** http://127.0.0.1:PORT: the value for the app's "bdls.server" setting. */
    public String baseUrl() { return store.base; }

    /** http://127.0.0.1:PORT/api: what InstanceModel.getRESTApiUrl() must be. */
    public String restApiUrl() { return store.base + "/api"; }

    /** The last SMS or e-mail code sent to a phone number (without country code) or an e-mail address. */
    public String lastCode(String phoneOrEmail) {
        synchronized (store) {
            return store.codes.get(phoneOrEmail.toLowerCase(Locale.ENGLISH));
        }
    }

    /** A new day begins: every user's login beans are due again. */
    public void newDay() {
        synchronized (store) {
            for (JsonObject u : store.users.values()) u.remove("login_beans_day");
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server on " + s.baseUrl() + " (REST API " + s.restApiUrl() + ")");
    }

    // ---- HTTP ----

    /** One request: method (PATCH as sent), path segments, query, body, caller. */
    static final class Req {
        final String method;
        final String[] seg;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final byte[] body;
        final HttpExchange ex;
        final Store store;
        List<String> vars = new ArrayList<>();
        private JsonElement json;

        Req(HttpExchange ex, String path, byte[] body, Store store) throws IOException {
            this.ex = ex;
            this.body = body;
            this.store = store;
            method = ex.getRequestMethod().toUpperCase(Locale.ENGLISH);
            List<String> s = new ArrayList<>();
            for (String p : path.split("/")) if (!p.isEmpty()) s.add(URLDecoder.decode(p, "UTF-8"));
            seg = s.toArray(new String[0]);
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        String q(String k) { List<String> v = query.get(k); return v == null || v.isEmpty() ? null : v.get(0); }

        List<String> qs(String k) { List<String> v = query.get(k); return v == null ? new ArrayList<String>() : v; }

        int qi(String k, int def) { try { return Integer.parseInt(q(k)); } catch (RuntimeException e) { return def; } }

        double qd(String k) { try { return Double.parseDouble(q(k)); } catch (RuntimeException e) { return Double.NaN; } }

        int var(int n) { return Integer.parseInt(vars.get(n)); }

        JsonElement json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            }
            return json;
        }

        JsonObject obj() { return json().isJsonObject() ? json().getAsJsonObject() : new JsonObject(); }

        JsonArray arr() { return json().isJsonArray() ? json().getAsJsonArray() : new JsonArray(); }

        String header(String k) { return ex.getRequestHeaders().getFirst(k); }

        /** The caller, from an access token anywhere in the Authorization header (Basic user:token, token:x, Bearer or bare). */
        JsonObject viewer() {
            String auth = header("Authorization");
            if (auth == null) return null;
            List<String> candidates = new ArrayList<>();
            candidates.add(auth.trim());
            String[] parts = auth.trim().split(" ", 2);
            if (parts.length == 2) {
                candidates.add(parts[1].trim());
                if (parts[0].equalsIgnoreCase("Basic")) try {
                    for (String p : new String(Base64.getMimeDecoder().decode(parts[1].trim()), StandardCharsets.UTF_8).split(":"))
                        candidates.add(p);
                } catch (IllegalArgumentException ignored) {
                }
            }
            for (String c : candidates) if (store.tokens.containsKey(c)) return store.users.get(store.tokens.get(c));
            return null;
        }

        JsonObject me() throws Fail {
            JsonObject u = viewer();
            if (u == null) throw new Fail(401, 401001, "unauthorized");
            return u;
        }
    }

    /** An error answer: HTTP status and the {"code", "message"} body the app reads. */
    static final class Fail extends Exception {
        final int status, code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = Store.readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Object result;
            synchronized (store) {
                try {
                    if (path.startsWith("/api/") || path.startsWith("/crm/")) {
                        result = api.route(new Req(ex, path.substring(4), body, store));
                    } else if (path.startsWith("/jeecmsv9f/")) {
                        result = api.route(new Req(ex, path, body, store));
                    } else if (path.equals("/files") || path.equals("/files/")) {
                        result = upload(new Req(ex, "", body, store), body);
                    } else if (path.startsWith("/files/") && store.files.containsKey(path.substring(7))) {
                        send(ex, 200, contentType(path), store.files.get(path.substring(7)));
                        return;
                    } else if (path.startsWith("/images/")) {
                        byte[] img = image(path.substring(8));
                        if (img == null) throw new Fail(404, 404001, "no image " + path);
                        send(ex, 200, contentType(store.images.getOrDefault(path.substring(8), path)), img);
                        return;
                    } else {
                        throw new Fail(404, 404001, "not found: " + path);
                    }
                } catch (Fail f) {
                    send(ex, f.status, "application/json", Store.obj("code", f.code, "message", f.getMessage())
                            .toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (result == null) send(ex, 204, null, null);
            else if (result instanceof JsonElement) send(ex, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "text/plain; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Store.obj("code", 500, "message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (body == null || body.length == 0) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ENGLISH);
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
    }

    // ---- file server ----

    /**
     * POST /files?target=..&id=..&companyid=..&type=avatar|background, multipart part "file". Answers
     * {"result":0,"filename","download_link"}. A person's (or company's) avatar or background also
     * becomes its image under /images/{person|company}/{id}/{type}_{small|medium|large}.jpg.
     */
    private Object upload(Req r, byte[] body) throws Fail {
        if (!r.method.equals("POST")) throw new Fail(404, 404001, "not found");
        String ctype = r.header("Content-Type");
        int b = ctype == null ? -1 : ctype.indexOf("boundary=");
        if (b < 0) return Store.obj("result", 1, "error", "multipart body expected");
        String boundary = "--" + ctype.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"file\"")) continue;
            String head = part.substring(0, headEnd);
            int fn = head.indexOf("filename=\"");
            String fileName = fn < 0 ? "file" : head.substring(fn + 10, head.indexOf('"', fn + 10));
            byte[] data = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = store.newId() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            store.files.put(name, data);
            String type = r.q("type"), id = r.q("id"), company = "0".equals(r.q("companyid")) ? null : r.q("companyid");
            if (type != null && (id != null || company != null)) {
                String kind = company != null ? "company" : "person";
                String owner = company != null ? company : id;
                JsonObject u = company != null ? null : store.userByName(owner);
                for (String size : new String[]{"small", "medium", "large"}) {
                    store.images.put(kind + "/" + owner + "/" + type + "_" + size + ".jpg", name);
                    if (u != null) store.images.put(kind + "/" + Store.str(u, "xmpp_username") + "/" + type + "_" + size + ".jpg", name);
                }
            }
            return Store.obj("result", 0, "filename", fileName, "download_link", store.base + "/files/" + name);
        }
        return Store.obj("result", 1, "error", "no part named file");
    }

    // ---- images ----

    /** An uploaded image, or a seed image ("static/NAME.png") drawn as a plain PNG of its colour. */
    private byte[] image(String path) throws IOException {
        String file = store.images.get(path);
        if (file != null) return store.files.get(file);
        if (!path.startsWith("static/")) return null;
        JsonObject colours = store.seed.getAsJsonObject("images");
        String key = path.substring(7).replaceAll("\\.\\w+$", "");
        if (!colours.has(key)) return null;
        String[] spec = colours.get(key).getAsString().split(" ");
        int w = 96, h = 96;
        if (spec.length > 1) {
            w = Integer.parseInt(spec[1].split("x")[0]);
            h = Integer.parseInt(spec[1].split("x")[1]);
        }
        return png(Integer.parseInt(spec[0], 16), w, h);
    }

    static byte[] png(int rgb, int w, int h) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
