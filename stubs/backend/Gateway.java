/*
 * Backend stand-in (see Backend), the payment side: the pay host's channel query and the order
 * host's gateway (placing, querying and cancelling orders), plus the RSA check of signed requests
 * with the public half of the app's key. It is billing: orders stay unpaid unless test code has
 * set the stand-in to paid, in which case the payer pays when the gateway is next asked.
 */
package backend;

import static backend.Store.d;
import static backend.Store.money;
import static backend.Store.o;
import static backend.Store.str;
import static backend.Store.time;

import backend.Backend.Fail;
import backend.Backend.Call;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.jalnefen.charging.utils.RSAUtil;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

final class Gateway {

    private static PublicKey publicKey;

    /** Reads the body back as the app built it; numbers keep their text, so the signed content matches. */
    private static final Gson PARAMS = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();
    private static final Type PARAM_MAP = new TypeToken<Map<String, Object>>() { }.getType();

    private Gateway() {
    }

    static void routes(Backend b) {
        b.open("POST api/pub/queryPayChannel", c -> {
            verify(c);
            List<JsonObject> out = new ArrayList<>();
            JsonObject dept = c.st.dept(c.s("merchId"));
            for (JsonElement ch : dept.has("payChannels") ? dept.getAsJsonArray("payChannels") : new JsonArray()) {
                out.add(o("payChannel", ch, "priority", String.valueOf(out.size() + 1), "choose", false));
            }
            return out;
        });
        b.open("POST api/gateway/unifiedorder", c -> {
            verify(c);
            JsonObject u = c.userOrNull() != null ? c.userOrNull() : c.st.users.get(c.s("userId"));
            if (u == null) {
                throw new Fail(401, "登录已失效，请重新登录");
            }
            double total = 0;
            JsonArray details = details(c);
            for (JsonElement e : details) {
                JsonObject r = null;
                for (JsonObject x : c.st.buys) {
                    r = str(x, "logId").equals(str(e.getAsJsonObject(), "recodeId")) && str(x, "userId").equals(str(u, "userId")) ? x : r;
                }
                if (r == null || !"0".equals(str(r, "status")) || d(str(r, "chargeMoney")) != d(str(e.getAsJsonObject(), "realAmt"))) {
                    throw new Fail(r == null ? "购卡记录不存在" : "0".equals(str(r, "status")) ? "订单金额有误" : "该订单已支付");
                }
                total += d(str(r, "chargeMoney"));
            }
            if (total <= 0 || !money(total).equals(money(d(c.s("realAmt"))))) {
                throw new Fail("订单金额有误");
            }
            return entry(c.st, order(c, "2", u, details));
        });
        b.open("POST api/gateway/parkUnifiedorder", c -> {
            JsonObject order = find(c);
            if (!"unpaid".equals(str(order, "status"))) {
                throw new Fail("paid".equals(str(order, "status")) ? "该订单已支付" : "订单已取消");
            }
            if (c.s("method") != null) {
                order.addProperty("method", c.s("method"));
            }
            return entry(c.st, order);
        });
        b.open("POST api/gateway/query", c -> {
            verify(c);
            JsonObject order = find(c);
            touch(c.st, order);
            if (!"paid".equals(str(order, "status"))) {
                throw new Fail("cancel".equals(str(order, "status")) ? "订单已取消" : "订单未支付");
            }
            return "支付成功";
        });
        b.open("GET api/gateway/getOrderStatus", c -> {
            JsonObject order = find(c);
            touch(c.st, order);
            return o("status", str(order, "status"), "orderNo", str(order, "orderNo"));
        });
        b.open("POST api/gateway/orderCancel", c -> {
            verify(c);
            JsonObject order = find(c);
            if ("paid".equals(str(order, "status"))) {
                throw new Fail("该订单已支付");
            }
            order.addProperty("status", "cancel");
            return "取消成功";
        });
    }

    /** The details of an order request: a JSON array, or a JSON string holding one. */
    static JsonArray details(Call c) {
        JsonElement e = c.body == null ? null : c.body.get("details");
        if (e != null && e.isJsonPrimitive()) {
            e = new JsonParser().parse(e.getAsString());
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    /** Places an unpaid order from the request (or renews the caller's unpaid one it names). */
    static JsonObject order(Call c, String businessType, JsonObject u, JsonArray details) {
        JsonObject order = c.st.orders.get(String.valueOf(c.s("orderNo")));
        if (order == null || !"unpaid".equals(str(order, "status")) || !str(order, "userId").equals(str(u, "userId"))) {
            order = o("orderNo", Store.id("ORD"), "userId", str(u, "userId"), "status", "unpaid", "createTime", time(System.currentTimeMillis()));
            c.st.orders.put(str(order, "orderNo"), order);
        }
        for (String k : new String[]{"deptId", "method", "channel", "totalAmt", "realAmt"}) {
            order.addProperty(k, c.s(k));
        }
        order.addProperty("businessType", businessType);
        order.add("details", details);
        return order;
    }

    private static JsonObject find(Call c) {
        JsonObject order = c.st.orders.get(String.valueOf(c.s("orderNo")));
        if (order == null) {
            throw new Fail("订单不存在");
        }
        // a charging record paid by this order may have outrun its payment window meanwhile
        for (JsonObject r : c.st.chargeRecords) {
            if (str(r, "orderNo").equals(str(order, "orderNo"))) {
                Charging.advance(c.st, r);
            }
        }
        return order;
    }

    /** What the app hands to the payment SDK or page for this order. */
    private static JsonObject entry(Store st, JsonObject order) {
        touch(st, order);
        String no = str(order, "orderNo");
        return o("orderNo", no, "deptId", str(order, "deptId"), "qrCode", "", "appid", "", "partnerid", "", "prepayid", "prepay_" + no,
                "noncestr", Long.toHexString(Store.RANDOM.nextLong()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "",
                "webUrl", "18".equals(str(order, "method")) ? "out_trade_no=" + no + "&total_amount=" + str(order, "realAmt") + "&subject=" + no : "");
    }

    /** Billing: an unpaid order becomes paid only while test code has set the payer to pay. */
    private static void touch(Store st, JsonObject order) {
        if (Backend.paid() && "unpaid".equals(str(order, "status"))) {
            order.addProperty("status", "paid");
            order.addProperty("payTime", time(System.currentTimeMillis()));
            String bt = str(order, "businessType");
            if ("6".equals(bt)) {
                Charging.paid(st, order);
            } else if ("1".equals(bt)) {
                Parking.paidPark(st, order);
            } else if ("2".equals(bt)) {
                Parking.paidCard(st, order);
            }
        }
    }

    /** Checks the request's RSA sign (SHA256withRSA, Base64) over its other parameters. */
    static void verify(Call c) {
        boolean ok = false;
        try {
            if (publicKey == null) {
                InputStream in = Gateway.class.getResourceAsStream("/backend/rsa_public_key.pem");
                String pem = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll("-----[A-Z ]+-----|\\s", "");
                publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pem)));
            }
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(publicKey);
            s.update(RSAUtil.createContentNew(PARAMS.fromJson(c.body, PARAM_MAP)).getBytes(StandardCharsets.UTF_8));
            ok = s.verify(Base64.getDecoder().decode(c.s("sign")));
        } catch (Exception e) {
            System.out.println("[backend] 验签失败: " + e);
        }
        if (!ok) {
            throw new Fail("验签失败");
        }
    }
}
