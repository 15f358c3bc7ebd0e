/*
 * Stand-in for the app's servers, which can't be had here: the app host, the pay host, the order
 * host (payment gateway), the OSS bucket and the OCR host, all served on one loopback port (their
 * paths don't collide). It keeps its data in memory, seeded from /backend/seed.json, and answers
 * in the envelope {code, msg, data, rows, total}. The payment gateway is billing: it answers
 * unpaid: nothing here sets `paid`; only test code may (AppStart.gatewayPays). The pictures its
 * answers name (root-relative "/pic/<name>.png" in the seed and the answers) it serves itself, at
 * its own address: each a PNG of one plain colour taken from its name.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static Backend running;
    /** Whether payers complete their payments at the gateway: false here; only test code sets it. */
    private static volatile boolean paid;

    final Store store = new Store();
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();

    /** One answer handler; returns the data (a JsonElement, String, Boolean, Page or null). */
    interface Api {
        Object on(Call c) throws Exception;
    }

    private static class Route {
        final Api api;
        final boolean open;

        Route(Api api, boolean open) {
            this.api = api;
            this.open = open;
        }
    }

    /** A business refusal: answered in the envelope with this code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(500, msg);
        }
    }

    /** A paged answer: rows and total. */
    static class Page {
        final List<? extends JsonElement> rows;
        final int total;

        Page(List<? extends JsonElement> all, Call c) {
            int num = Math.max(1, Store.i(c.s("pageNum"), 1));
            int size = Math.max(1, Store.i(c.s("pageSize"), 20));
            int from = Math.min(all.size(), (num - 1) * size);
            rows = all.subList(from, Math.min(all.size(), from + size));
            total = all.size();
        }
    }

    /** One request: verb, path, query, body and the caller's token. */
    static class Call {
        final String path;
        final Map<String, String> query = new HashMap<>();
        final JsonObject body;
        final String token;
        final Store st;
        private JsonObject user;

        Call(String path, String rawQuery, JsonObject body, String token, Store st) throws IOException {
            this.path = path;
            this.body = body;
            this.token = token;
            this.st = st;
            if (rawQuery != null) {
                for (String kv : rawQuery.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                }
            }
        }

        /** A parameter from the body, else the query; null when missing or JSON null. */
        String s(String key) {
            if (body != null && body.has(key) && !body.get(key).isJsonNull()) {
                JsonElement e = body.get(key);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(key);
        }

        String tail() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        JsonObject userOrNull() {
            return st.userByToken(token);
        }

        /** The caller, looked up once per request; a Fail(401) without a valid token. */
        JsonObject user() {
            if (user == null && (user = userOrNull()) == null) {
                throw new Fail(401, "登录已失效，请重新登录");
            }
            return user;
        }
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        Account.routes(this);
        Charging.routes(this);
        Parking.routes(this);
        Gateway.routes(this);
        // the dispatcher thread takes its daemon flag from the thread that starts it
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the stand-in once per class loader and returns it. */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static boolean paid() {
        return paid;
    }

    /** The last SMS code sent to this phone, as its owner would read it. */
    public synchronized String smsCode(String phone) {
        return store.smsCode(phone);
    }

    /** Drops everything the app changed and loads the seed again. */
    public synchronized void reset() {
        store.load();
    }

    /** The advert impression and click records received so far, as a JSON array. */
    public synchronized String adverts() {
        return GSON.toJson(store.adverts);
    }

    /** What OSS keeps under bucket/key, or null. */
    public synchronized byte[] object(String bucketAndKey) {
        return store.objects.get(bucketAndKey);
    }

    /** Answers that need a logged-in user (a valid token header). */
    void on(String verbAndPath, Api api) {
        routes.put(verbAndPath, new Route(api, false));
    }

    /** Answers that anyone gets. */
    void open(String verbAndPath, Api api) {
        routes.put(verbAndPath, new Route(api, true));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String verb = ex.getRequestMethod();
            // the raw form: a path starting "//" (OSS against an IP endpoint) is no authority here
            String path = ex.getRequestURI().toString().split("\\?", 2)[0].replaceAll("/+", "/").substring(1);
            path = URLDecoder.decode(path, "UTF-8");
            byte[] in = read(ex.getRequestBody());
            if (path.startsWith("pic/") && "GET".equals(verb)) {
                send(ex, 200, picture(path.substring(4)), "image/png");
                return;
            }
            if (!path.startsWith("app/") && !path.startsWith("api/") && !path.startsWith("rest/")) {
                oss(ex, verb, path, in);
                return;
            }
            Route r = routes.get(verb + " " + path);
            if (r == null && path.lastIndexOf('/') > 0) {
                r = routes.get(verb + " " + path.substring(0, path.lastIndexOf('/')) + "/*");
            }
            if (r == null) {
                send(ex, 404, "{\"code\":404,\"msg\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            String text = new String(in, StandardCharsets.UTF_8).trim();
            JsonObject body = text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : null;
            JsonObject env = new JsonObject();
            synchronized (this) {
                Call c = new Call(path, ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders().getFirst("token"), store);
                try {
                    if (!r.open) {
                        c.user();
                    }
                    Object out = r.api.on(c);
                    if (path.startsWith("rest/")) {
                        send(ex, 200, json(out), "application/json");
                        return;
                    }
                    env.addProperty("code", 200);
                    env.addProperty("msg", "操作成功");
                    if (out instanceof Page) {
                        env.add("rows", GSON.toJsonTree(((Page) out).rows));
                        env.addProperty("total", ((Page) out).total);
                    } else {
                        env.add("data", GSON.toJsonTree(out));
                        if (out instanceof List) {
                            env.addProperty("total", ((List<?>) out).size());
                        }
                    }
                } catch (Fail f) {
                    env.addProperty("code", f.code);
                    env.addProperty("msg", f.getMessage());
                }
            }
            send(ex, 200, json(env), "application/json;charset=UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, ("{\"code\":500,\"msg\":\"服务器异常\"}").getBytes(StandardCharsets.UTF_8), "application/json");
        } finally {
            ex.close();
        }
    }

    /** The answer as JSON, with the pictures it names ("/pic/…") at the stand-in's own address. */
    private byte[] json(Object answer) {
        return GSON.toJson(answer).replace("\"/pic/", "\"" + baseUrl() + "pic/").getBytes(StandardCharsets.UTF_8);
    }

    /** A placeholder picture: a small PNG of one plain colour, the colour taken from its name. */
    private static byte[] picture(String name) throws IOException {
        int[] pixels = new int[80 * 40];
        Arrays.fill(pixels, name.hashCode() * 0x9E3779B1 >>> 8);
        BufferedImage image = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 80, 40, pixels, 0, 80);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The OSS bucket: PUT keeps an object under its path (bucket/key, or key for an IP endpoint), GET gives it back. */
    private void oss(HttpExchange ex, String verb, String path, byte[] in) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf('.') > 0 && !Character.isDigit(host.charAt(0))) {
            path = host.substring(0, host.indexOf('.')) + "/" + path;
        }
        if ("PUT".equals(verb)) {
            synchronized (this) {
                store.objects.put(path, in);
            }
            send(ex, 200, new byte[0], null);
            return;
        }
        byte[] obj = object(path);
        send(ex, obj != null && "GET".equals(verb) ? 200 : 404, obj == null ? new byte[0] : obj, "application/octet-stream");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(bytes);
            }
        }
    }
}
