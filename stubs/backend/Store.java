/*
 * The backend stand-in's in-memory store (see Backend): the seed from /backend/seed.json and
 * everything the app changes afterwards, plus small helpers shared by the answer groups.
 */
package backend;

import backend.Backend.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

class Store {

    private static final AtomicLong SEQ = new AtomicLong(1000);
    static final Random RANDOM = new Random();

    JsonObject seed;
    final Map<String, JsonObject> regions = new LinkedHashMap<>();
    final Map<String, JsonObject> users = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, JsonObject> stations = new HashMap<>();
    final Map<String, JsonObject> parks = new HashMap<>();
    final List<JsonObject> chargeRecords = new ArrayList<>();
    final List<JsonObject> parkRecords = new ArrayList<>();
    final Map<String, JsonObject> orders = new HashMap<>();
    final List<JsonObject> buys = new ArrayList<>();
    final List<JsonObject> bills = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> adverts = new ArrayList<>();
    final List<JsonObject> examines = new ArrayList<>();
    final Map<String, byte[]> objects = new HashMap<>();

    Store() {
        load();
    }

    void load() {
        seed = new JsonParser().parse(new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map<?, ?> m : new Map<?, ?>[]{regions, users, tokens, codes, stations, parks, orders, objects}) {
            m.clear();
        }
        for (List<?> l : new List<?>[]{chargeRecords, parkRecords, buys, bills, feedback, adverts, examines}) {
            l.clear();
        }
        region(seed.getAsJsonArray("regions"), null, 0);
        for (JsonObject s : list(seed, "stations")) {
            stations.put(str(s, "parkId"), s);
        }
        for (JsonObject p : list(seed, "parks")) {
            parks.put(str(p, "parkId"), p);
        }
        for (JsonObject u : list(seed, "users")) {
            newUser(u);
        }
        for (JsonObject bill : list(seed, "bills")) {
            bills.add(bill);
            for (JsonObject item : list(bill, "items")) {
                if (!empty(str(item, "invoiceAddress"))) {
                    objects.put(str(item, "invoiceAddress"), pdf(str(bill, "id") + " " + str(item, "deptId") + " " + str(item, "amount")));
                }
            }
        }
        long now = System.currentTimeMillis();
        for (JsonObject r : list(seed, "parkRecords")) {
            r.addProperty("in", now - r.get("inMin").getAsLong() * 60000);
            if (r.has("outMin")) {
                r.addProperty("out", now - r.get("outMin").getAsLong() * 60000);
            }
            if (!r.has("prepays")) {
                r.add("prepays", new JsonArray());
            }
            for (JsonObject pp : list(r, "prepays")) {
                long t = now - pp.remove("min").getAsLong() * 60000;
                pp.addProperty("recodeId", str(r, "recodeId"));
                pp.addProperty("prepayTime", time(t));
                pp.addProperty("prepayOutTime", time(t + i(str(list(parks.get(str(r, "parkId")), "rules").get(0), "prepayFreeTime"), 15) * 60000L));
            }
            // a charge made during the stay, at a station in the park
            JsonObject cr = r.has("charge") ? r.remove("charge").getAsJsonObject() : null;
            if (cr != null) {
                long s = now - cr.remove("startMin").getAsLong() * 60000, e = s + i(str(cr, "chargingTime"), 0) * 60000L;
                for (String[] kv : new String[][]{{"createTime", time(s - 60000)}, {"payTime", time(s - 30000)}, {"chargingStartTime", time(s)}, {"chargingEndTime", time(e)}, {"refundTime", time(e)}}) {
                    cr.addProperty(kv[0], kv[1]);
                }
                r.addProperty("chargingRecodeId", str(cr, "recodeId"));
                r.addProperty("chargingTime", str(cr, "chargingTime"));
                chargeRecords.add(cr);
            }
            r.addProperty("isInvoice", "0");
            parkRecords.add(r);
        }
    }

    /** Flattens the seed's region tree into RegionArea objects indexed by code. */
    private void region(JsonArray nodes, JsonObject parent, int deep) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            n.addProperty("id", str(n, "code"));
            n.addProperty("pid", parent == null ? "0" : str(parent, "code"));
            n.addProperty("deep", String.valueOf(deep));
            n.addProperty("extName", str(n, "name"));
            n.add("childrens", n.has("children") ? n.remove("children") : new JsonArray());
            regions.put(str(n, "code"), n);
            region(n.getAsJsonArray("childrens"), n, deep + 1);
        }
    }

    /** Province, city and county names and codes for a county code. */
    JsonObject place(String countyCode) {
        JsonObject o = new JsonObject();
        JsonObject n = regions.get(countyCode);
        while (n != null) {
            String k = new String[]{"province", "city", "county"}[Integer.parseInt(str(n, "deep"))];
            o.addProperty(k + "Code", str(n, "code"));
            o.addProperty(k + "Name", str(n, "name"));
            n = regions.get(str(n, "pid"));
        }
        return o;
    }

    /** Whether a county code lies in the region with this code (county, city or province). */
    boolean within(String countyCode, String regionCode) {
        if (empty(regionCode)) {
            return true;
        }
        for (JsonObject n = regions.get(countyCode); n != null; n = regions.get(str(n, "pid"))) {
            if (regionCode.equals(str(n, "code"))) {
                return true;
            }
        }
        return false;
    }

    JsonObject newUser(JsonObject u) {
        for (String k : new String[]{"favs", "read", "chargeCoupons", "parkCoupons", "grants", "cards"}) {
            u.add(k, new JsonArray());
        }
        for (JsonElement e : u.getAsJsonArray("cars")) {
            e.getAsJsonObject().addProperty("logId", id("car"));
            e.getAsJsonObject().addProperty("userId", str(u, "userId"));
            e.getAsJsonObject().addProperty("authStatus", "0");
        }
        u.addProperty("draws", seed.getAsJsonObject("lottery").get("drawsPerUser").getAsInt());
        for (JsonObject g : list(seed, "grants")) {
            JsonObject c = chargeCoupon(u, str(g, "couponId"), str(g, "couponName"), str(g, "couponAmount"), g.get("days").getAsInt(), "1");
            JsonObject msg = o("msgLogId", id("msg"), "logId", str(c, "id"), "name", str(c, "couponName"), "value", str(c, "couponAmount"),
                    "type", "1", "full", "0", "status", "0", "startTime", str(c, "effectiveStartTime"), "endTime", str(c, "effectiveEndTime"), "grantNum", "1");
            u.getAsJsonArray("grants").add(msg);
        }
        users.put(str(u, "userId"), u);
        return u;
    }

    /** A charging coupon handed to the user (receiveType 1 granted, 2 won). */
    JsonObject chargeCoupon(JsonObject u, String couponId, String name, String amount, int days, String receiveType) {
        long now = System.currentTimeMillis();
        JsonObject c = o("id", id("cc"), "userId", str(u, "userId"), "couponId", couponId, "couponNo", id("NO"), "couponName", name,
                "couponAmount", amount, "effectiveStartTime", time(now), "effectiveEndTime", time(now + days * 86400000L), "status", "0",
                "receiveTime", time(now), "receiveType", receiveType, "phone", str(u, "tel"), "delFlag", "0", "createTime", time(now));
        u.getAsJsonArray("chargeCoupons").add(c);
        return c;
    }

    JsonObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (phone != null && phone.equals(str(u, "tel"))) {
                return u;
            }
        }
        return null;
    }

    String login(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(u, "userId"));
        return token;
    }

    /** Sends (prints) a fresh six-digit code to the phone; it stays good for five minutes. */
    void sendCode(String phone, String type) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, new String[]{code, type, String.valueOf(System.currentTimeMillis() + 300000)});
        System.out.println("[backend] 短信验证码 " + phone + " (type " + type + "): " + code);
    }

    String smsCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** Checks and uses up the code last sent to the phone. */
    void useCode(String phone, String code) {
        String[] c = phone == null ? null : codes.get(phone);
        if (c == null || !c[0].equals(code) || Long.parseLong(c[2]) < System.currentTimeMillis()) {
            throw new Fail("验证码错误或已失效");
        }
        codes.remove(phone);
    }

    boolean isMember(JsonObject u) {
        return u != null && u.has("member") && str(u.getAsJsonObject("member"), "validEndDate").compareTo(time(System.currentTimeMillis())) > 0;
    }

    JsonObject dept(String deptId) {
        for (JsonObject d : list(seed, "depts")) {
            if (str(d, "deptId").equals(deptId)) {
                return d;
            }
        }
        return new JsonObject();
    }

    // ---- helpers ----

    /** A one-page PDF holding one line of ASCII text: an issued e-invoice as the tax office's file would be. */
    static byte[] pdf(String line) {
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 420 297]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                null, "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        String text = "BT /F1 16 Tf 40 150 Td (" + line + ") Tj ET";
        objs[3] = "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream";
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static String id(String prefix) {
        return prefix + SEQ.incrementAndGet();
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    /** Builds an object from key, value pairs (values: String, Number, Boolean, JsonElement, null). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** Copies these keys of src into dst (those src has). */
    static JsonObject copy(JsonObject dst, JsonObject src, String... keys) {
        for (String k : keys) {
            if (src.has(k)) {
                dst.add(k, src.get(k));
            }
        }
        return dst;
    }

    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
    }

    static boolean in(String v, String... options) {
        for (String o : options) {
            if (o.equals(v)) {
                return true;
            }
        }
        return false;
    }

    /** Sorts by distance (radius, metres; none counts as 0) and keeps those within max metres (0: all). */
    static List<JsonObject> near(List<JsonObject> l, double max) {
        l.sort((x, y) -> Double.compare(d(str(x, "radius")), d(str(y, "radius"))));
        if (max > 0) {
            l.removeIf(x -> d(str(x, "radius")) > max);
        }
        return l;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static int i(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static double d(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format("%.2f", Math.round(v * 100) / 100.0);
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static long ms(String time) {
        try {
            return new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Metres between two lng/lat points. */
    static double metres(String lng1, String lat1, String lng2, String lat2) {
        double a1 = Math.toRadians(d(lat1)), a2 = Math.toRadians(d(lat2));
        double dl = Math.toRadians(d(lng2) - d(lng1));
        double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
