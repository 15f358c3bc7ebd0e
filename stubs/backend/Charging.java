/*
 * Backend stand-in (see Backend), the app host's charging side: stations with their piles, guns
 * and prices, the gun lookup by code, the prepaid discount, charging records and their orders,
 * and the piles themselves (start, a real-time state that moves on with the clock, stop and
 * settlement).
 */
package backend;

import static backend.Store.d;
import static backend.Store.empty;
import static backend.Store.list;
import static backend.Store.money;
import static backend.Store.near;
import static backend.Store.o;
import static backend.Store.str;
import static backend.Store.time;

import backend.Backend.Fail;
import backend.Backend.Call;
import backend.Backend.Page;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalnefen.charging.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Simulates the charging side on in-memory Store data. The handlers registered by routes find a
 * gun through gun(), quote the prepaid split through discount(), and build a charging record that
 * keeps the current price row and member flag under keys starting with "_"; view() removes those
 * keys before the record is returned. The record is then ordered through Gateway, marked paid by
 * paid(), and started with start(). Each read passes the record through advance(). That step
 * cancels an unpaid record after five minutes, moves status "0" to "2" after two seconds, and
 * settles a charge when its energy cap is reached or two seconds after a stop. Settling prices the
 * energy, works out the refund and frees the gun.
 */
final class Charging {

    /** Battery the state's soc is reckoned on (kWh), and its charge when plugged in (%). */
    private static final double BATTERY = 60, SOC0 = 30;

    /** How long an unpaid record can be paid after its createTime (ms). */
    private static final long PAY_WINDOW = 5 * 60000;

    private Charging() {
    }

    static void routes(Backend b) {
        b.open("POST app/pile/list", c -> {
            String name = c.s("name") == null ? "" : c.s("name").trim();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : c.st.stations.values()) {
                if ((str(s, "name").contains(name) || str(s, "address").contains(name)) && c.st.within(str(s, "countyCode"), c.s("countyCode"))) {
                    out.add(pile(c.st, s, c.s("lng"), c.s("lat"), c.userOrNull()));
                }
            }
            return new Page(near(out, 0), c);
        });
        b.open("POST app/pile/lngAndLatList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : c.st.stations.values()) {
                out.add(pile(c.st, s, c.s("lng"), c.s("lat"), c.userOrNull()));
            }
            return near(out, 50000);
        });
        b.open("POST app/pile/info", c -> {
            JsonObject s = c.st.stations.get(c.s("parkId"));
            if (s == null) {
                throw new Fail("充电站不存在");
            }
            return pile(c.st, s, c.s("lng"), c.s("lat"), c.userOrNull());
        });
        b.open("POST app/charging/scanCode", c -> {
            JsonObject[] g = gun(c.st, c.s("portSn"));
            if (g == null) {
                return o("status", "1", "error", "设备不存在，请核对设备编号");
            }
            JsonObject out = detail(c.st, g);
            JsonObject u = c.userOrNull();
            String port = str(g[2], "portStatus");
            if ("3".equals(port)) {
                refuse(out, "3", "设备故障，请更换其他设备");
            } else if ("2".equals(port)) {
                refuse(out, "2", "该枪正在充电中，请更换其他设备");
            } else if (u != null && running(c.st, u) != null) {
                refuse(out, "5", "您有正在进行的充电订单，请先结束充电");
            }
            return out;
        });
        b.open("GET app/rechergeAmount/info", c -> c.st.seed.get("amounts"));
        b.on("POST app/charging/recode/calculatePrepaidDiscount", c -> {
            JsonObject s = c.st.stations.get(c.s("stationId"));
            if (s == null) {
                throw new Fail("充电站不存在");
            }
            return discount(c.st, s, c.s("prepaidAmt"), c.user());
        });
        b.on("POST app/charging/recode/create", c -> {
            JsonObject u = c.user();
            JsonObject[] g = gun(c.st, c.s("muzzleSn"));
            if (g == null || !str(g[0], "parkId").equals(c.s("chargestationId"))) {
                throw new Fail("设备不存在，请核对设备编号");
            }
            if (!"1".equals(str(g[2], "portStatus"))) {
                throw new Fail("枪口状态异常，请检查刷新");
            }
            JsonObject car = Account.car(u, c.s("carNumber"));
            if (car == null) {
                throw new Fail("请先绑定车牌");
            }
            if (running(c.st, u) != null) {
                throw new Fail("您有正在进行的充电订单，请先结束充电");
            }
            JsonObject pay = discount(c.st, g[0], c.s("prepaidAmt"), u);
            JsonObject r = Store.copy(o("recodeId", Store.id("CR"), "userId", str(u, "userId"), "isModel", "0", "isColor", str(car, "colorType"),
                    "chargingStatus", "1", "isFee", "0", "createTime", time(System.currentTimeMillis()), "isInvoice", "0", "refundFlag", "0",
                    "delFlag", "0", "chargestationId", str(g[0], "parkId"), "chargestationName", str(g[0], "name"),
                    "deviceId", str(g[1], "chargepileId"), "deviceName", str(g[1], "chargepileName"), "deviceSn", str(g[1], "chargepileSn"),
                    "muzzleId", str(g[2], "portId"), "muzzleName", str(g[2], "portNum"), "muzzleSn", str(g[2], "portSn"),
                    "lotId", str(g[2], "lotId"), "lotNumber", str(g[2], "lotNumber"), "dcAcType", str(g[1], "dcAcType"),
                    "feeId", "fee-" + str(g[0], "parkId"), "deptId", str(g[0], "deptId"), "deptName", str(c.st.dept(str(g[0], "deptId")), "deptName")),
                    car, "carNumber", "carNormalType");
            JsonObject place = c.st.place(str(g[0], "countyCode"));
            Store.copy(Store.copy(r, pay, pay.keySet().toArray(new String[0])), place, place.keySet().toArray(new String[0]));
            r.add("_price", slot(g[0]));
            r.addProperty("_member", c.st.isMember(u));
            c.st.chargeRecords.add(0, r);
            return view(r);
        });
        b.on("POST app/charging/recode/createOrder", c -> {
            Gateway.verify(c);
            JsonObject u = c.user();
            JsonArray details = Gateway.details(c);
            JsonObject r = record(c, details.size() == 1 ? str(details.get(0).getAsJsonObject(), "recodeId") : null);
            if (!"1".equals(str(r, "chargingStatus")) || !"0".equals(str(r, "isFee"))) {
                throw new Fail("订单状态已变化，请刷新后重试");
            }
            if (d(c.s("totalAmt")) != d(str(r, "prepaidRealAmt")) || d(c.s("realAmt")) != d(str(r, "prepaidRealAmt"))) {
                throw new Fail("订单金额有误");
            }
            JsonObject order = Gateway.order(c, "6", u, details);
            r.addProperty("orderNo", str(order, "orderNo"));
            Store.copy(order.getAsJsonArray("details").get(0).getAsJsonObject(), r, "createTime", "isColor", "carNormalType", "carNumber");
            return order.deepCopy();
        });
        b.on("POST app/charging/start", c -> {
            JsonObject r = record(c, c.s("recodeId"));
            JsonObject[] g = gun(c.st, str(r, "muzzleSn"));
            JsonObject out = detail(c.st, g);
            if (!"1".equals(str(r, "isFee")) || !str(r, "orderNo").equals(c.s("orderNo"))) {
                return refuse(out, "1", "订单未支付");
            }
            if (!"1".equals(str(r, "chargingStatus")) && !"4".equals(str(r, "chargingStatus"))) {
                return refuse(out, "6", "订单已启动过充电");
            }
            if (!"1".equals(str(g[2], "portStatus"))) {
                r.addProperty("chargingStatus", "4");
                r.addProperty("endMsg", "充电枪未连接");
                return refuse(out, "11", "请确认充电枪已插好后重试");
            }
            r.addProperty("chargingStatus", "0");
            r.addProperty("_start", System.currentTimeMillis());
            g[2].addProperty("portStatus", "2");
            out.addProperty("portStatus", "2");
            return out;
        });
        b.on("POST app/charging/realTime", c -> {
            return state(record(c, c.s("recodeId")));
        });
        b.on("POST app/charging/stop", c -> {
            JsonObject r = record(c, c.s("recodeId"));
            JsonObject out = detail(c.st, gun(c.st, str(r, "muzzleSn")));
            if (!Store.in(str(r, "chargingStatus"), "0", "2")) {
                return refuse(out, "1", "当前订单不在充电中");
            }
            r.addProperty("chargingStatus", "6");
            r.addProperty("endMsg", "用户主动停止");
            r.addProperty("_stop", System.currentTimeMillis());
            return out;
        });
        b.on("GET app/charging/recode/detail", c -> view(record(c, c.s("recodeId"))));
        b.on("POST app/charging/recode/list", c -> {
            String want = c.s("orderStatus") == null ? "0" : c.s("orderStatus");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : c.st.chargeRecords) {
                if (str(r, "userId").equals(str(c.user(), "userId"))) {
                    advance(c.st, r);
                    String s = str(r, "chargingStatus");
                    if ("0".equals(want) || ("2".equals(want) ? Store.in(s, "0", "2", "6") : want.equals(s))) {
                        out.add(view(r));
                    }
                }
            }
            return new Page(out, c);
        });
        b.on("GET app/charging/recode/chargingOrder", c -> {
            JsonObject r = running(c.st, c.user());
            return o("isCharging", r == null ? "0" : "1", "recodeId", r == null ? null : str(r, "recodeId"));
        });
    }

    /** A station as ChargingPile: brands with their guns and idle counts, prices, distance. */
    static JsonObject pile(Store st, JsonObject s, String lng, String lat, JsonObject u) {
        JsonObject out = Store.copy(new JsonObject(), s, "parkId", "name", "address", "lng", "lat", "deptId", "dateType",
                "chargestationBusinessTime", "chargestationPictureUrl", "chargestationTel", "rule");
        out.addProperty("countyName", str(st.place(str(s, "countyCode")), "countyName"));
        out.addProperty("radius", empty(lng) || empty(lat) ? "" : money(Store.metres(lng, lat, str(s, "lng"), str(s, "lat"))));
        JsonArray now = slot(s);
        out.addProperty("referencePrice", money(d(now.get(1).getAsString()) + d(now.get(2).getAsString())));
        out.addProperty("collectType", u != null && u.getAsJsonArray("favs").contains(new JsonPrimitive("2:" + str(s, "parkId"))) ? "1" : "0");
        JsonArray brands = new JsonArray(), prices = prices(s);
        for (JsonObject p : list(s, "piles")) {
            JsonObject brand = null;
            for (JsonElement e : brands) {
                brand = str(e.getAsJsonObject(), "manufacturerId").equals(str(p, "manufacturerId")) ? e.getAsJsonObject() : brand;
            }
            if (brand == null) {
                brand = Store.copy(o("bookSum", "0", "fastSum", "0", "fastIdle", "0", "slowSum", "0", "slowIdle", "0", "books", new JsonArray(),
                        "fast", new JsonArray(), "slow", new JsonArray(), "priceDetails", prices), p, "manufacturerId", "manufacturerName");
                brands.add(brand);
            }
            String kind = "1".equals(str(p, "dcAcType")) ? "fast" : "slow";
            for (JsonObject g : list(p, "guns")) {
                brand.getAsJsonArray(kind).add(o("sn", str(g, "portSn"), "status", str(g, "portStatus"), "deviceName", str(p, "chargepileName"),
                        "deviceType", str(p, "dcAcType"), "gbStandard", str(p, "gbStandard"), "portNum", str(g, "portNum"),
                        "ratedPower", str(p, "ratedPower"), "chargepileParkingNo", str(g, "lotNumber")));
                brand.addProperty(kind + "Sum", String.valueOf(Store.i(str(brand, kind + "Sum"), 0) + 1));
                if (Store.in(str(g, "portStatus"), "0", "1")) {
                    brand.addProperty(kind + "Idle", String.valueOf(Store.i(str(brand, kind + "Idle"), 0) + 1));
                }
            }
        }
        out.add("barands", brands);
        return out;
    }

    /** The station's prices as ChargingPrice: electricity, service (plain, discounted, member) and their sums. */
    private static JsonArray prices(JsonObject s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("prices")) {
            JsonArray p = e.getAsJsonArray();
            double el = p.get(1).getAsDouble();
            out.add(o("time", p.get(0), "type", "", "electricityFees", o("price", money(el)),
                    "serviceFees", o("price", money(p.get(2).getAsDouble()), "discounted", money(p.get(3).getAsDouble()), "memberPrice", money(p.get(4).getAsDouble())),
                    "referencePrice", o("sumPrice", money(el + p.get(2).getAsDouble()), "sumDiscounted", money(el + p.get(3).getAsDouble()),
                            "sumMemberPrice", money(el + p.get(4).getAsDouble()))));
        }
        return out;
    }

    /** The price row [time, electricity, service, discounted, member] in force now. */
    private static JsonArray slot(JsonObject s) {
        String now = Util.dateFormatTIME(new Date());
        JsonArray rows = s.getAsJsonArray("prices");
        for (JsonElement e : rows) {
            String[] t = e.getAsJsonArray().get(0).getAsString().split("-");
            if (now.compareTo(t[0]) >= 0 && now.compareTo(t[1]) < 0) {
                return e.getAsJsonArray();
            }
        }
        return rows.get(rows.size() - 1).getAsJsonArray();
    }

    /** Station, pile and gun for a gun code (case aside), or null. */
    static JsonObject[] gun(Store st, String sn) {
        for (JsonObject s : st.stations.values()) {
            for (JsonObject p : list(s, "piles")) {
                for (JsonObject g : list(p, "guns")) {
                    if (sn != null && str(g, "portSn").equalsIgnoreCase(sn.trim())) {
                        return new JsonObject[]{s, p, g};
                    }
                }
            }
        }
        return null;
    }

    /** A gun as ChargingDeviceDetail, status "0" (accepted). */
    private static JsonObject detail(Store st, JsonObject[] g) {
        JsonObject rule = g[0].getAsJsonObject("rule");
        JsonObject out = Store.copy(o("chargeStationId", str(g[0], "parkId"), "chargeStationName", str(g[0], "name"), "deptId", str(g[0], "deptId"),
                "deptName", str(st.dept(str(g[0], "deptId")), "deptName"), "deviceFlag", str(g[1], "dcAcType"), "feeId", "fee-" + str(g[0], "parkId"),
                "status", "0", "error", null, "chargingPriceRule", prices(g[0]),
                "parkPriceRule", o("changingFreeTime", str(rule, "changingTime"), "cpFreeDuration", str(rule, "changingTime"), "firstFee", str(rule, "fee"),
                        "parkFreeTime", str(rule, "freeTime"), "topsFee", str(rule, "topsFee"))),
                g[1], "chargepileId", "chargepileSn", "chargepileName", "manufacturerId", "dcAcType", "ratedPower", "maxPower", "gbStandard");
        return Store.copy(out, g[2], "portId", "portSn", "portNum", "portStatus", "lotId", "lotNumber");
    }

    private static JsonObject refuse(JsonObject detail, String status, String error) {
        detail.addProperty("status", status);
        detail.addProperty("error", error);
        return detail;
    }

    /** The prepaid amount split into energy, electricity and service fees with the discount in force. */
    private static JsonObject discount(Store st, JsonObject s, String amount, JsonObject u) {
        double amt = d(amount);
        if (amt < 5) {
            throw new Fail("预付款金额不能小于5元");
        }
        JsonArray p = slot(s);
        double el = p.get(1).getAsDouble(), sv = p.get(2).getAsDouble();
        double chosen = chosen(p, st.isMember(u));
        String type = chosen >= sv ? "0" : st.isMember(u) && p.get(4).getAsDouble() <= p.get(3).getAsDouble() ? "1" : "2";
        double kwh = amt / (el + sv);
        return o("prepaidAmt", money(amt), "toDevicePower", money(kwh), "electricityFee", money(kwh * el), "oriServiceFee", money(kwh * sv),
                "chooseServiceFee", money(kwh * chosen), "prepaidDisAmt", money(kwh * (sv - chosen)), "prepaidDisType", type,
                "prepaidRealAmt", money(kwh * (el + chosen)));
    }

    /** The caller's charging record with this id, moved on to now. */
    private static JsonObject record(Call c, String id) {
        for (JsonObject r : c.st.chargeRecords) {
            if (str(r, "recodeId").equals(id) && str(r, "userId").equals(str(c.user(), "userId"))) {
                advance(c.st, r);
                return r;
            }
        }
        throw new Fail("充电订单不存在");
    }

    private static JsonObject running(Store st, JsonObject u) {
        for (JsonObject r : st.chargeRecords) {
            if (str(r, "userId").equals(str(u, "userId")) && Store.in(str(r, "chargingStatus"), "0", "2", "6")) {
                return r;
            }
        }
        return null;
    }

    /** The record as the app reads it: without the stand-in's own keys, with the server's time. */
    static JsonObject view(JsonObject r) {
        JsonObject out = new JsonObject();
        for (String k : r.keySet()) {
            if (!k.startsWith("_")) {
                out.add(k, r.get(k));
            }
        }
        out.addProperty("serverTime", time(System.currentTimeMillis()));
        return out;
    }

    /** Energy so far (kWh) at the gun's power, capped by the prepaid energy and a full battery. */
    private static double energy(JsonObject r, long until) {
        double kw = power(r);
        double hours = Math.max(0, until - r.get("_begin").getAsLong()) / 3600000.0;
        return Math.min(kw * hours, maxEnergy(r));
    }

    /** The energy the charge can take (kWh): the prepaid energy, or less when the battery is full first. */
    private static double maxEnergy(JsonObject r) {
        return Math.min(d(str(r, "toDevicePower")), BATTERY * (100 - SOC0) / 100);
    }

    /** The power the gun delivers (kW), a little under its rating. */
    private static double power(JsonObject r) {
        return d(str(r, "_rated")) * ("1".equals(str(r, "dcAcType")) ? 0.9 : 0.95);
    }

    /** The service price charged: the discounted one, or the member one for PLUS members if lower. */
    private static double chosen(JsonArray p, boolean member) {
        return Math.min(p.get(3).getAsDouble(), member ? p.get(4).getAsDouble() : p.get(2).getAsDouble());
    }

    /** Moves a record on with the clock: unpaid → cancelled, or starting → charging → (stopping →) settled. */
    static void advance(Store st, JsonObject r) {
        long now = System.currentTimeMillis();
        expire(st, r, now);
        String s = str(r, "chargingStatus");
        if ("0".equals(s) && now - r.get("_start").getAsLong() >= 2000) {
            long begin = r.get("_start").getAsLong() + 2000;
            JsonObject[] g = gun(st, str(r, "muzzleSn"));
            r.addProperty("_rated", g == null ? "7" : str(g[1], "ratedPower"));
            r.addProperty("_begin", begin);
            r.addProperty("chargingStartTime", time(begin));
            r.addProperty("chargingStatus", s = "2");
        }
        if ("2".equals(s)) {
            double max = maxEnergy(r);
            long full = r.get("_begin").getAsLong() + (long) (max / power(r) * 3600000);
            if (now >= full) {
                r.addProperty("endMsg", max < d(str(r, "toDevicePower")) ? "电池已充满" : "预付金额已用完");
                settle(st, r, full);
            }
        } else if ("6".equals(s) && now - r.get("_stop").getAsLong() >= 2000) {
            settle(st, r, r.get("_stop").getAsLong());
        }
    }

    /** A record still unpaid when its payment window has passed is cancelled, and its order with it. */
    private static void expire(Store st, JsonObject r, long now) {
        if ("1".equals(str(r, "chargingStatus")) && "0".equals(str(r, "isFee")) && now - Store.ms(str(r, "createTime")) >= PAY_WINDOW) {
            r.addProperty("chargingStatus", "5");
            JsonObject order = st.orders.get(str(r, "orderNo"));
            if (order != null && "unpaid".equals(str(order, "status"))) {
                order.addProperty("status", "cancel");
            }
        }
    }

    private static void settle(Store st, JsonObject r, long end) {
        double e = energy(r, end);
        JsonArray p = r.getAsJsonArray("_price");
        double el = p.get(1).getAsDouble(), sv = p.get(2).getAsDouble();
        double chosen = chosen(p, r.get("_member").getAsBoolean());
        double real = e * (el + chosen);
        r.addProperty("chargingStatus", "3");
        r.addProperty("_end", end);
        r.addProperty("chargingEndTime", time(end));
        r.addProperty("chargingTime", String.valueOf((end - r.get("_begin").getAsLong()) / 60000));
        r.addProperty("chargingCapacity", money(e));
        r.addProperty("feeElectricityAmt", money(e * el));
        r.addProperty("feeServiceAmt", money(e * chosen));
        r.addProperty("electricityFee", money(e * el));
        r.addProperty("feeAmt", money(e * (el + sv)));
        r.addProperty("disAmt", money(e * (sv - chosen)));
        r.addProperty("realAmt", money(real));
        double refund = d(str(r, "prepaidRealAmt")) - d(money(real));
        r.addProperty("refundAmt", money(Math.max(0, refund)));
        r.addProperty("refundFlag", refund > 0 ? "1" : "0");
        r.addProperty("refundTime", refund > 0 ? time(end) : null);
        JsonObject[] g = gun(st, str(r, "muzzleSn"));
        if (g != null) {
            g[2].addProperty("portStatus", "1");
        }
    }

    /** The record's ChargingState now. */
    private static JsonObject state(JsonObject r) {
        String s = str(r, "chargingStatus");
        JsonObject out = o("chargingStatus", s, "status", "0", "carNumber", str(r, "carNumber"), "color", str(r, "isColor"),
                "carNormalType", str(r, "carNormalType"), "bookingEndTime", "", "startChargeSeqStat", "3".equals(s) ? "2" : "1");
        if (r.has("_begin")) {
            long until = r.has("_end") ? r.get("_end").getAsLong() : "6".equals(s) ? r.get("_stop").getAsLong() : System.currentTimeMillis();
            double e = energy(r, until);
            double kw = "2".equals(s) ? power(r) : 0;
            double soc = SOC0 + e / BATTERY * 100;
            double left = maxEnergy(r) - e;
            JsonArray p = r.getAsJsonArray("_price");
            double chosen = chosen(p, r.get("_member").getAsBoolean());
            double volts = "1".equals(str(r, "dcAcType")) ? 380 + soc : 220;
            out.addProperty("chargingTime", String.valueOf((until - r.get("_begin").getAsLong()) / 60000));
            out.addProperty("realTimeCapacity", money(e));
            out.addProperty("realTimePower", money(kw));
            out.addProperty("realTimeVoltage", money(volts));
            out.addProperty("realTimeElectricity", money(kw * 1000 / volts));
            out.addProperty("soc", Math.round(soc * 10) / 10.0);
            out.addProperty("remainingTime", kw > 0 ? String.valueOf((long) Math.ceil(left / kw * 60)) : "0");
            out.addProperty("usedAmt", money(e * (p.get(1).getAsDouble() + chosen)));
        }
        return out;
    }

    /** The prepaid order was paid: the record waits for its start. */
    static void paid(Store st, JsonObject order) {
        for (JsonElement e : order.getAsJsonArray("details")) {
            for (JsonObject r : st.chargeRecords) {
                if (str(r, "recodeId").equals(str(e.getAsJsonObject(), "recodeId"))) {
                    r.addProperty("isFee", "1");
                    r.addProperty("payTime", str(order, "payTime"));
                    r.addProperty("payMethod", str(order, "method"));
                    r.addProperty("payType", Store.in(str(order, "method"), "13", "10") ? "0" : "1");
                }
            }
        }
    }
}
