// Replacement for the app's backend and the express-tracking API (a stand-in, own code): one plain
// JDK HTTP server on 127.0.0.1 that answers every path of network/api/CommonApi.java the app calls,
// the express query /exp/index, the Qiniu upload stand-in's /qiniu/upload and the images it serves.
// State lives in memory (Store). Start: TushuServer.start(0), or main() which prints the base URL.
package com.prinodor.tushu.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class TushuServer {

    /** One endpoint: returns the reply's "body" (a JsonObject gets status 0 unless it has one). */
    public interface Route {
        Object handle(Call c) throws Exception;
    }

    /** A failure the callers branch on: body {"status":{"success":code,"error_msg":msg}}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: the envelope's header and body. */
    public class Call {
        public final JsonObject header, body;
        public final int uid;

        Call(JsonObject header, JsonObject body) {
            this.header = header;
            this.body = body;
            this.uid = header.has("uid") ? num(header.get("uid")).intValue() : 0;
        }

        public boolean has(String k) {
            return body.has(k) && !body.get(k).isJsonNull();
        }

        public String s(String k) {
            return has(k) ? body.get(k).getAsString() : "";
        }

        public int i(String k) {
            return TushuServer.i(body, k);
        }

        public float f(String k) {
            return has(k) ? num(body.get(k)).floatValue() : 0f;
        }

        public JsonArray a(String k) {
            return has(k) && body.get(k).isJsonArray() ? body.getAsJsonArray(k) : new JsonArray();
        }

        /** The logged-in user (header.uid); guests and unknown ids fail. */
        public Store.User me() {
            Store.User u = store.users.get(uid);
            if (u == null) throw new Fail(1, "请先登录");
            return u;
        }

        /** Items of the page the caller asks for: index = item offset, pagesize = count. */
        public <T> List<T> page(List<T> all) {
            int from = Math.max(0, Math.min(i("index"), all.size()));
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(i("pagesize"), 0))));
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Store store = new Store();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private String url;

    public static TushuServer start(int port) throws IOException {
        TushuServer s = new TushuServer();
        AccountRoutes.register(s);
        BookRoutes.register(s);
        OrderRoutes.register(s);
        WalletRoutes.register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::exchange);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        s.url = "http://127.0.0.1:" + s.http.getAddress().getPort();
        return s;
    }

    public static void main(String[] args) throws Exception {
        TushuServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- what tests read and prepare ----

    public Store store() {
        return store;
    }

    public synchronized Store.User user(String phone) {
        return store.byPhone(phone);
    }

    /** The SMS code last issued to a phone number. */
    public synchronized String smsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    /** Completes a payment as the billing service would have (the server itself leaves them unpaid). */
    public synchronized void markPaid(String payno) {
        WalletRoutes.paid(this, store.payments.get(payno));
    }

    // ---- plumbing ----

    void on(String path, Route r) {
        routes.put(path, r);
    }

    static JsonObject ok() {
        return status(0, "");
    }

    static JsonObject status(int code, String msg) {
        JsonObject st = new JsonObject();
        st.addProperty("success", code);
        st.addProperty("error_msg", msg);
        JsonObject o = new JsonObject();
        o.add("status", st);
        return o;
    }

    /** An object of key, value pairs; values go through Gson. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** ok() with the given fields. */
    static JsonObject reply(Object... kv) {
        JsonObject o = obj(kv);
        o.add("status", ok().get("status"));
        return o;
    }

    static int i(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? num(o.get(k)).intValue() : 0;
    }

    /** A number sent as a number, numeric text or a boolean; anything else counts as 0. */
    static Number num(JsonElement e) {
        if (!e.isJsonPrimitive()) return 0;
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? 1 : 0;
        try {
            return Double.valueOf(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** URL of a solid-colour placeholder image this server serves (covers, avatars, pictures). */
    String image(String hex) {
        return url + "/img/" + hex + ".png";
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.substring(5).replace(".png", "")));
            } else if (path.equals("/qiniu/upload")) {
                qiniuUpload(ex, query, in);
            } else if (path.startsWith("/qiniu/files/")) {
                byte[] f;
                synchronized (this) {
                    f = files.get(path.substring("/qiniu/files/".length()));
                }
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/jpeg", f);
            } else if (path.equals("/exp/index")) {
                JsonObject reply;
                synchronized (this) {
                    reply = OrderRoutes.express(this, query);
                }
                json(ex, 200, reply);
            } else {
                Route r = routes.get(path);
                if (r == null) {
                    json(ex, 404, status(404, "no such path: " + path));
                    return;
                }
                JsonObject env = envelope(new String(in, StandardCharsets.UTF_8), ex.getRequestHeaders().getFirst("header"));
                JsonObject head = env.has("header") && env.get("header").isJsonObject() ? env.getAsJsonObject("header") : new JsonObject();
                JsonObject body = env.has("body") && env.get("body").isJsonObject() ? env.getAsJsonObject("body") : new JsonObject();
                Object out;
                try {
                    synchronized (this) {
                        out = r.handle(new Call(head, body));
                    }
                } catch (Fail f) {
                    out = status(f.code, f.getMessage());
                }
                if (out instanceof JsonObject && !((JsonObject) out).has("status"))
                    ((JsonObject) out).add("status", ok().get("status"));
                JsonObject reply = new JsonObject();
                reply.add("body", out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out));
                json(ex, 200, reply);
            }
        } catch (IOException e) {
            // the caller went away, or the server stopped, in mid-reply
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, status(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** {"header":..,"body":..} sent as JSON text, or base64 of it (fromHeadApi), or in the "header" HTTP header. */
    static JsonObject envelope(String text, String headerHeader) {
        for (String t : new String[]{text.trim(), headerHeader}) {
            if (t == null || t.isEmpty()) continue;
            try {
                if (!t.startsWith("{")) t = unbase64(t);
                JsonElement e = JsonParser.parseString(t);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not this form; try the next
            }
        }
        return new JsonObject();
    }

    private void qiniuUpload(HttpExchange ex, Map<String, String> query, byte[] in) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("UpToken ") ? auth.substring(8).trim() : "";
        String key = query.get("key");
        synchronized (this) {
            if (!uploadTokens.contains(token) || key == null || key.isEmpty()) {
                json(ex, 401, obj("error", "bad token"));
                return;
            }
            files.put(key, in);
        }
        StringBuilder hash = new StringBuilder();
        // The hash here is the hex MD5 of the body. Qiniu's own upload reply gives its etag
        // instead, a URL-safe base64 of SHA-1 block digests, so the two differ for the same file.
        for (byte b : MessageDigest.getInstance("MD5").digest(in)) hash.append(String.format("%02x", b));
        json(ex, 200, obj("key", key, "hash", hash.toString()));
    }

    private synchronized byte[] png(String hex) throws IOException {
        byte[] b = images.get(hex);
        if (b == null) {
            Color c;
            try {
                c = new Color(Integer.parseInt(hex, 16));
            } catch (NumberFormatException e) {
                c = Color.GRAY;
            }
            BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 60; x++) for (int y = 0; y < 80; y++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(hex, b = out.toByteArray());
        }
        return b;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String p : raw.split("&")) {
            if (p.isEmpty()) continue;
            int i = p.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int code, JsonObject o) throws IOException {
        send(ex, code, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** Text of base64 in either alphabet, line breaks allowed. */
    static String unbase64(String b64) {
        return new String(Base64.getMimeDecoder().decode(b64.replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8);
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
