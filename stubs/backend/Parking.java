/*
 * Backend stand-in (see Backend), the app host's parking side: parks and their fee rules, parking
 * records of the user's plates with their orders, prepayments and coupons, parking cards and their
 * purchase, resident verification, and invoices.
 */
package backend;

import static backend.Store.d;
import static backend.Store.day;
import static backend.Store.empty;
import static backend.Store.list;
import static backend.Store.money;
import static backend.Store.near;
import static backend.Store.o;
import static backend.Store.str;
import static backend.Store.time;

import backend.Backend.Fail;
import backend.Backend.Page;
import backend.Backend.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Parking {

    private Parking() {
    }

    static void routes(Backend b) {
        // parks
        b.open("POST app/park/list", c -> new Page(parks(c, c.s("countyCode"), false), c));
        b.open("POST app/park/lngAndLatList", c -> near(parks(c, null, false), 50000));
        b.open("POST app/park/month/list", c -> {
            return new Page(parks(c, region(c), true), c);
        });
        b.open("GET app/park/rules/*", c -> {
            JsonObject p = c.st.parks.get(c.tail());
            if (p == null) {
                throw new Fail("停车场不存在");
            }
            return p.get("rules");
        });

        // records, their orders and prepayments
        b.on("POST app/recode/list", c -> {
            String tab = String.valueOf(c.s("voStatus"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : records(c.st, c.user())) {
                JsonObject v = view(c.st, r);
                boolean out1 = "1".equals(str(v, "isOutSite"));
                if ("1".equals(tab) ? out1 && d(str(v, "arrearsAmount")) > 0 : "2".equals(tab) ? !out1
                        : "3".equals(tab) ? out1 && "1".equals(str(v, "isFee")) : true) {
                    out.add(v);
                }
            }
            out.sort((x, y) -> str(y, "inSiteTime").compareTo(str(x, "inSiteTime")));
            return new Page(out, c);
        });
        b.on("GET app/recode/orderDetail", c -> view(c.st, record(c, c.s("recodeId"))));
        b.on("GET app/recode/prepayDetail", c -> record(c, c.s("recodeId")).get("prepays"));
        b.on("GET app/recode/isPayment", c -> d(str(view(c.st, record(c, c.s("recodeId"))), "arrearsAmount")) > 0 ? "0" : "1");
        b.on("GET app/order/recodeQueryOrder/*", c -> {
            JsonObject r = record(c, c.tail());
            JsonObject v = view(c.st, r);
            double due = d(str(v, "arrearsAmount"));
            // the coupon and the trade belong to the order placed last, if any
            JsonObject coupon = empty(str(r, "_orderNo")) ? null : coupon(c.user(), str(r, "_coupon"));
            double dis = coupon == null ? 0 : Math.min(due, d(str(coupon, "value")));
            return o("orderNo", str(r, "_orderNo"), "orderStatus", due > 0 ? "1" : "3", "feeAmt", money(due), "disAmt", money(dis),
                    "realAmt", money(due - dis), "isPrepayment", "1".equals(str(v, "isOutSite")) ? "false" : "true",
                    "couponId", coupon == null ? null : str(coupon, "logId"), "couponCode", coupon == null ? null : str(coupon, "sn"),
                    "timeOutDate", time(System.currentTimeMillis() + 15 * 60000), "method", "", "tradeStatus", empty(str(r, "_orderNo")) ? null : due > 0 ? "0" : "1");
        });
        b.on("POST app/order/createOrderNew", c -> {
            Gateway.verify(c);
            JsonObject u = c.user();
            double total = 0;
            JsonArray details = Gateway.details(c);
            for (JsonElement e : details) {
                JsonObject dt = e.getAsJsonObject();
                JsonObject r = record(c, str(dt, "recodeId"));
                double due = d(str(view(c.st, r), "arrearsAmount"));
                JsonObject coupon = empty(str(dt, "couponId")) ? null : coupon(u, str(dt, "couponId"));
                if (!empty(str(dt, "couponId")) && (coupon == null || !"0".equals(str(coupon, "status")))) {
                    throw new Fail("优惠券不可用");
                }
                double dis = coupon == null ? 0 : Math.min(due, d(str(coupon, "value")));
                if (due <= 0 || !money(due).equals(money(d(str(dt, "feeAmt")))) || !money(due - dis).equals(money(d(str(dt, "realAmt"))))) {
                    throw new Fail(due <= 0 ? "该订单已支付" : "订单金额已变化，请刷新后重试");
                }
                total += due - dis;
            }
            if (!money(total).equals(money(d(c.s("realAmt"))))) {
                throw new Fail("订单金额有误");
            }
            JsonObject order = Gateway.order(c, "1", u, details);
            for (JsonElement e : order.getAsJsonArray("details")) {
                JsonObject r = record(c, str(e.getAsJsonObject(), "recodeId"));
                r.addProperty("_orderNo", str(order, "orderNo"));
                r.addProperty("_coupon", str(e.getAsJsonObject(), "couponId"));
            }
            return order.deepCopy();
        });

        // parking coupons
        b.on("POST app/coupon/couponList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : list(c.st.seed, "couponOffers")) {
                out.add(offer(c.user(), f));
            }
            return new Page(out, c);
        });
        b.on("POST app/coupon/receive/deductionAndReduction", c -> {
            JsonObject u = c.user();
            for (JsonObject f : list(c.st.seed, "couponOffers")) {
                if (str(f, "logId").equals(c.s("logId"))) {
                    if (!"0".equals(str(offer(u, f), "status"))) {
                        throw new Fail("已领取或已领完");
                    }
                    long now = System.currentTimeMillis();
                    u.getAsJsonArray("parkCoupons").add(Store.copy(o("logId", Store.id("pc"), "sn", Store.id("SN"), "offerId", str(f, "logId"), "status", "0",
                            "typeValidity", "1", "startValidity", time(now), "endValidity", time(now + f.get("days").getAsLong() * 86400000L)),
                            f, "name", "value", "full", "type", "parkIds", "parkName"));
                    f.addProperty("num", String.valueOf(Store.i(str(f, "num"), 0) - 1));
                    return "领取成功";
                }
            }
            throw new Fail("优惠券不存在");
        });
        b.on("POST app/coupon/list", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject cp : list(c.user(), "parkCoupons")) {
                if (usable(cp, c.s("parkId"))) {
                    out.add(cp);
                }
            }
            return new Page(out, c);
        });
        b.on("POST app/coupon/use/deductionAndReduction", c -> {
            JsonObject cp = coupon(c.user(), c.s("logId"));
            JsonObject r = record(c, c.s("recodeId"));
            double fee = d(c.s("fee"));
            if (cp == null || !usable(cp, str(r, "parkId")) || fee < d(str(cp, "full"))) {
                throw new Fail(cp != null && fee < d(str(cp, "full")) ? "未达到优惠券使用门槛" : "优惠券不可用");
            }
            r.addProperty("_coupon", str(cp, "logId"));
            return o("couponId", str(cp, "logId"), "sn", str(cp, "sn"), "oldFee", money(fee), "newFee", money(Math.max(0, fee - d(str(cp, "value")))));
        });

        // cards
        b.on("GET app/coupon/cardList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject card : list(c.user(), "cards")) {
                if (str(card, "type").equals("2".equals(c.s("type")) ? "1" : "0")) {
                    out.add(card);
                }
            }
            return out;
        });
        b.on("POST app/coupon/monthlyAndSub", c -> cardTypes(c, false));
        b.on("POST app/coupon/monthlyAndSub4Many", c -> cardTypes(c, true));
        b.on("POST app/coupon/handle/checkMonthlyAndSub", c -> {
            JsonObject t = type(c.st, c.s("logId"));
            int n = Store.i(c.s("buyNum"), 0);
            if (n < 1 || n > 5) {
                throw new Fail("购买数量不能大于5或者小于1");
            }
            JsonObject card = card(c.user(), str(t, "logId"), c.s("carNumber"));
            if (card != null && ("0".equals(str(card, "type")) ? str(card, "endValidity").compareTo(day(System.currentTimeMillis())) >= 0
                    : Store.i(str(card, "value"), 0) > 0)) {
                throw new Fail(205, "该车辆已有生效中的" + str(t, "name") + "，继续购买将顺延，是否继续？");
            }
            return "可以购买";
        });
        b.on("POST app/coupon/handle/monthlyAndSub", Parking::buy);
        b.on("POST app/coupon/handle/monthlyAndSub4Many", Parking::buy);
        b.on("POST app/coupon/cardChargeList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : c.st.buys) {
                if (str(r, "userId").equals(str(c.user(), "userId")) && "1".equals(str(r, "status"))
                        && str(type(c.st, str(r, "typeId")), "type").equals("2".equals(c.s("type")) ? "1" : "0")) {
                    out.add(0, r);
                }
            }
            return new Page(out, c);
        });
        b.on("GET app/coupon/multiCardParkRange", c -> {
            String id = c.s("logId");
            for (JsonObject card : list(c.user(), "cards")) {
                id = str(card, "logId").equals(id) ? str(card, "typeId") : id;
            }
            for (JsonObject r : c.st.buys) {
                id = str(r, "logId").equals(id) ? str(r, "typeId") : id;
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : list(c.st.seed, "cards")) {
                if (str(t, "logId").equals(id)) {
                    for (JsonElement p : t.getAsJsonArray("parkIds")) {
                        out.add(park(c.st, c.st.parks.get(p.getAsString()), null, null, c.user()));
                    }
                }
            }
            return out;
        });
        b.on("POST app/coupon/multiCardDeptInfoList", c -> {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            for (JsonObject t : list(c.st.seed, "cards")) {
                for (JsonElement p : t.getAsJsonArray("parkIds")) {
                    if ("1".equals(str(t, "comboType")) && c.st.within(str(c.st.parks.get(p.getAsString()), "countyCode"), region(c))) {
                        JsonObject dept = c.st.dept(str(t, "deptId"));
                        out.put(str(t, "deptId"), Store.copy(new JsonObject(), dept, "deptId", "displayName"));
                    }
                }
            }
            return new ArrayList<>(out.values());
        });

        // resident verification and sub-parks
        b.on("GET app/indoor/checkIndoorUser", c -> {
            JsonObject x = examine(c);
            return o("flag", x != null && "1".equals(str(x, "status")), "data", x == null ? null : o("status", str(x, "status")));
        });
        b.on("POST app/indoor/saveExamine", c -> {
            JsonObject x = examine(c);
            if (x != null && !"2".equals(str(x, "status"))) {
                throw new Fail("1".equals(str(x, "status")) ? "已通过审核" : "已提交审核，请耐心等待");
            }
            // no reviewer here: a complete submission (the form's fields, and the lot number of a fixed lot) passes at once
            boolean complete = c.st.parks.containsKey(c.s("parkId")) && !("1".equals(c.s("isFixed")) && empty(c.s("lotNumber")));
            for (String k : new String[]{"name", "tel", "type", "address", "buildNumber", "isFixed", "lotType", "carNumber"}) {
                complete &= !empty(c.s(k));
            }
            if (!complete) {
                throw new Fail("业主信息不完整");
            }
            JsonObject e = c.body.deepCopy();
            e.addProperty("userId", str(c.user(), "userId"));
            e.addProperty("status", "1");
            c.st.examines.add(e);
            return null;
        });
        b.on("GET app/indoor/node/parkList", c -> {
            JsonObject p = c.st.parks.get(c.s("parkId"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : p == null ? new ArrayList<JsonObject>() : list(p, "nodes")) {
                out.add(Store.copy(o("parkType", str(p, "parkType"), "deptId", str(p, "deptId")), n, "parkId", "name", "parentType"));
            }
            return out;
        });

        // invoices
        b.on("GET app/invoice/queryInvoiced", c -> {
            List<JsonObject> out = invoiceable(c.st, c.user());
            out.removeIf(x -> !empty(c.s("deptId")) && !str(x, "deptId").equals(c.s("deptId")));
            out.forEach(x -> x.remove("_of"));
            return out;
        });
        b.on("GET app/invoice/queryHeaderInfo", c -> {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            for (JsonObject bill : c.st.bills) {
                if (str(bill, "userId").equals(str(c.user(), "userId"))) {
                    out.put(str(bill, "name") + str(bill, "code"), Store.copy(new JsonObject(), bill, "name", "code", "tel", "addr", "bankName", "bankNo"));
                }
            }
            return new ArrayList<>(out.values());
        });
        b.on("POST app/invoice/add", c -> {
            JsonObject u = c.user();
            header(c);
            List<JsonObject> can = invoiceable(c.st, u);
            Map<String, JsonObject> items = new LinkedHashMap<>();
            double sum = 0;
            for (JsonElement e : new JsonParser().parse(String.valueOf(c.s("json"))).getAsJsonArray()) {
                JsonObject want = e.getAsJsonObject(), found = null;
                for (JsonObject x : can) {
                    found = str(x, "recodeId").equals(str(want, "recordId")) && str(x, "type").equals(str(want, "type")) ? x : found;
                }
                if (found == null) {
                    throw new Fail("订单已开票或不存在");
                }
                sum += d(str(found, "amount"));
                JsonObject item = items.get(str(found, "deptId"));
                if (item == null) {
                    JsonObject dept = c.st.dept(str(found, "deptId"));
                    items.put(str(found, "deptId"), item = o("amount", "0", "createTime", time(System.currentTimeMillis()), "customerTel", str(dept, "customerTel"),
                            "deptId", str(found, "deptId"), "deptName", str(found, "deptName"), "invoiceAddress", null, "remark", "", "status", "0"));
                }
                item.addProperty("amount", money(d(str(item, "amount")) + d(str(found, "amount"))));
                found.get("_of").getAsJsonObject().addProperty("isInvoice", "1");
            }
            if (items.isEmpty() || !money(sum).equals(money(d(c.s("amount"))))) {
                throw new Fail(items.isEmpty() ? "开票订单不能为空，请选择" : "开票金额有误");
            }
            JsonObject bill = Store.copy(o("id", Store.id("B"), "userId", str(u, "userId"), "amount", money(sum), "invoiceTime", time(System.currentTimeMillis()),
                    "items", new JsonParser().parse(Backend.GSON.toJson(items.values()))), c.body, "titleType", "name", "code", "tel", "addr", "bankName", "bankNo", "email");
            c.st.bills.add(0, bill);
            return "申请成功";
        });
        b.on("POST app/invoice/reopen", c -> {
            JsonObject bill = bill(c);
            header(c);
            Store.copy(bill, c.body, "titleType", "name", "code", "tel", "addr", "bankName", "bankNo", "email");
            for (JsonObject item : list(bill, "items")) {
                item.addProperty("status", "0");
                item.addProperty("remark", "");
                item.addProperty("createTime", time(System.currentTimeMillis()));
            }
            return "申请成功";
        });
        b.on("GET app/invoice/list", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject bill : c.st.bills) {
                if (str(bill, "userId").equals(str(c.user(), "userId"))) {
                    out.add(Store.copy(new JsonObject(), bill, "id", "amount", "invoiceTime"));
                }
            }
            return new Page(out, c);
        });
        b.on("GET app/invoice/detailInfo", c -> {
            // the e-invoice files lie in the stand-in's bucket: their addresses are given in full
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject item : list(bill(c), "items")) {
                String at = str(item, "invoiceAddress");
                out.add(Store.copy(o("invoiceAddress", empty(at) ? null : b.baseUrl() + at), item, "deptId", "deptName", "amount", "status", "remark", "createTime", "customerTel"));
            }
            return out;
        });
    }

    /** A park as ParkInfoOrg: its place, free spaces, distance and whether the user keeps it. */
    static JsonObject park(Store st, JsonObject p, String lng, String lat, JsonObject u) {
        JsonObject out = Store.copy(st.place(str(p, "countyCode")), p, "parkId", "name", "address", "lng", "lat", "deptId", "parkNum", "tel",
                "parkType", "ownerAudit", "price", "monthCost", "rules");
        int in = 0;
        for (JsonObject r : st.parkRecords) {
            in += str(r, "parkId").equals(str(p, "parkId")) && !r.has("out") ? 1 : 0;
        }
        out.addProperty("emptyNum", String.valueOf(Math.max(0, Store.i(str(p, "parkNum"), 0) - in)));
        out.addProperty("deptName", str(st.dept(str(p, "deptId")), "deptName"));
        out.addProperty("freeTime", str(list(p, "rules").get(0), "freeTime"));
        out.addProperty("radius", empty(lng) || empty(lat) ? "" : money(Store.metres(lng, lat, str(p, "lng"), str(p, "lat"))));
        out.addProperty("isCollect", u != null && u.getAsJsonArray("favs").contains(new JsonPrimitive("0:" + str(p, "parkId"))));
        out.addProperty("status", "1");
        out.addProperty("allow", "1");
        out.addProperty("isModel", "0");
        return out;
    }

    /** The narrowest region code the request names (county, city or province). */
    private static String region(Call c) {
        return !empty(c.s("countyCode")) ? c.s("countyCode") : !empty(c.s("cityCode")) ? c.s("cityCode") : c.s("provinceCode");
    }

    private static List<JsonObject> parks(Call c, String region, boolean withCards) {
        String name = c.s("name") == null ? "" : c.s("name").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : c.st.parks.values()) {
            boolean cards = false;
            for (JsonObject t : list(c.st.seed, "cards")) {
                cards |= "0".equals(str(t, "comboType")) && t.getAsJsonArray("parkIds").contains(p.get("parkId"));
            }
            if ((str(p, "name").contains(name) || str(p, "address").contains(name)) && c.st.within(str(p, "countyCode"), region) && (cards || !withCards)) {
                out.add(park(c.st, p, c.s("lng"), c.s("lat"), c.userOrNull()));
            }
        }
        return near(out, 0);
    }

    /** The parking records of the user's bound plates. */
    static List<JsonObject> records(Store st, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : st.parkRecords) {
            if (Account.car(u, str(r, "carNumber")) != null) {
                out.add(r);
            }
        }
        return out;
    }

    private static JsonObject record(Call c, String id) {
        for (JsonObject r : records(c.st, c.user())) {
            if (str(r, "recodeId").equals(id)) {
                return r;
            }
        }
        throw new Fail("停车记录不存在");
    }

    /** A record as ParkRecord: the fee so far by the park's rule, what is paid and what is due. */
    static JsonObject view(Store st, JsonObject r) {
        JsonObject p = st.parks.get(str(r, "parkId"));
        long in = r.get("in").getAsLong(), end = r.has("out") ? r.get("out").getAsLong() : System.currentTimeMillis();
        double fee = fee(p, in, end);
        double paid = d(str(r, "paid")), dis = d(str(r, "dis"));
        double due = Math.max(0, fee - paid - dis);
        JsonObject out = Store.copy(st.place(str(p, "countyCode")), r, "recodeId", "parkId", "carNumber", "isColor", "carNormalType", "lotNumber", "isInvoice",
                "payTime", "chargingRecodeId", "chargingTime", "payStatus");
        Store.copy(out, p, "lng", "lat", "deptId");
        out.addProperty("parkName", str(p, "name"));
        out.addProperty("deptName", str(st.dept(str(p, "deptId")), "deptName"));
        out.addProperty("inSiteTime", time(in));
        out.addProperty("outSiteTime", r.has("out") ? time(end) : null);
        out.addProperty("isOutSite", r.has("out") ? "1" : "0");
        out.addProperty("stopTime", String.valueOf((end - in) / 60000));
        // still parked: the fee is what is payable now, what prepayments left
        out.addProperty("feeAmount", money(r.has("out") ? fee : due));
        out.addProperty("realAmount", money(paid));
        out.addProperty("discountAmount", money(dis));
        out.addProperty("arrearsAmount", money(due));
        out.addProperty("isFee", r.has("out") && due == 0 ? "1" : paid + dis > 0 ? "2" : "0");
        for (String k : new String[]{"isCard", "isWhite", "noFeelPayment"}) {
            out.addProperty(k, "0");
        }
        out.addProperty("url", "/pic/" + str(r, "recodeId") + ".png");
        out.add("recodeSupply", o("recodeId", str(r, "recodeId"), "panoramaUrl", "/pic/" + str(r, "recodeId") + "-all.png"));
        return out;
    }

    /**
     * The fee by the park's first rule: free minutes, then per billing unit, capped per day. A type "1"
     * rule bills the stay's first unit at fee and each later one at cumulative; type "2" bills each at fee.
     */
    private static double fee(JsonObject p, long in, long end) {
        JsonObject rule = list(p, "rules").get(0), unit = list(rule, "ruleList").get(0);
        long min = (long) Math.ceil((end - in) / 60000.0);
        if (min <= Store.i(str(rule, "freeTime"), 0)) {
            return 0;
        }
        double tops = d(str(rule, "topsFee")), per = Store.i(str(unit, "billingUnit"), 60);
        double first = d(str(unit, "fee")), later = "1".equals(str(unit, "type")) ? d(str(unit, "cumulative")) : first;
        double fee = 0;
        for (long day = 0; day < min; day += 1440) {
            fee += Math.min(tops, Math.ceil(Math.min(1440, min - day) / per) * later + (day == 0 ? first - later : 0));
        }
        return fee;
    }

    private static JsonObject coupon(JsonObject u, String logId) {
        for (JsonObject cp : list(u, "parkCoupons")) {
            if (str(cp, "logId").equals(logId)) {
                return cp;
            }
        }
        return null;
    }

    private static boolean usable(JsonObject cp, String parkId) {
        JsonArray parks = cp.getAsJsonArray("parkIds");
        return "0".equals(str(cp, "status")) && str(cp, "endValidity").compareTo(time(System.currentTimeMillis())) > 0
                && (parks.size() == 0 || parks.contains(new JsonPrimitive(String.valueOf(parkId))));
    }

    /** An offer as CouponReceive, status "0" while the user may still receive it. */
    private static JsonObject offer(JsonObject u, JsonObject f) {
        int got = 0;
        for (JsonObject cp : list(u, "parkCoupons")) {
            got += str(cp, "offerId").equals(str(f, "logId")) ? 1 : 0;
        }
        long now = System.currentTimeMillis();
        return Store.copy(o("status", got < Store.i(str(f, "limitedNum"), 1) && Store.i(str(f, "num"), 0) > 0 ? "0" : "1", "typeValidity", "1",
                "startValidity", time(now), "endValidity", time(now + f.get("days").getAsLong() * 86400000L), "grantNum", String.valueOf(got),
                "isSelected", false, "isShow", false), f, "logId", "name", "value", "full", "type", "parkName", "limitedNum", "num");
    }

    private static JsonObject type(Store st, String logId) {
        for (JsonObject t : list(st.seed, "cards")) {
            if (str(t, "logId").equals(logId)) {
                return t;
            }
        }
        throw new Fail("停车卡不存在");
    }

    private static JsonObject cardView(Store st, JsonObject t) {
        StringBuilder names = new StringBuilder();
        for (JsonElement p : t.getAsJsonArray("parkIds")) {
            names.append(names.length() > 0 ? "、" : "").append(str(st.parks.get(p.getAsString()), "name"));
        }
        return Store.copy(o("parkName", names.toString(), "parkNames", names.toString(), "parkingRange", "1".equals(str(t, "comboType")) ? "1" : "0",
                "deptName", str(st.dept(str(t, "deptId")), "deptName"), "isSelected", false), t, "logId", "name", "type", "fee", "value", "comboType", "deptId");
    }

    private static Page cardTypes(Call c, boolean many) {
        JsonObject car = Account.car(c.user(), c.s("carNumber"));
        if (car == null || "1".equals(str(car, "carNormalType"))) {
            throw new Fail(car == null ? "请选择车牌" : "临牌车不能购买停车卡");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : list(c.st.seed, "cards")) {
            if (many ? "1".equals(str(t, "comboType")) && str(t, "deptId").equals(c.s("deptId"))
                    : "0".equals(str(t, "comboType")) && t.getAsJsonArray("parkIds").contains(new JsonPrimitive(String.valueOf(c.s("parkId"))))) {
                out.add(cardView(c.st, t));
            }
        }
        return new Page(out, c);
    }

    private static JsonObject card(JsonObject u, String typeId, String carNumber) {
        for (JsonObject card : list(u, "cards")) {
            if (str(card, "typeId").equals(typeId) && str(card, "carNumber").equals(carNumber)) {
                return card;
            }
        }
        return null;
    }

    /** A card purchase, unpaid until the gateway settles its order. */
    private static Object buy(Call c) {
        JsonObject u = c.user(), t = type(c.st, c.s("logId"));
        JsonObject car = Account.car(u, c.s("carNumber"));
        int n = Store.i(c.s("buyNum"), 0);
        if (car == null || "1".equals(str(car, "carNormalType")) || n < 1 || n > 5) {
            throw new Fail(car == null ? "请选择车牌" : n < 1 || n > 5 ? "购买数量不能大于5或者小于1" : "临牌车不能购买停车卡");
        }
        JsonObject view = cardView(c.st, t);
        JsonObject node = null;
        if (!empty(c.s("parkId")) && !t.getAsJsonArray("parkIds").contains(new JsonPrimitive(c.s("parkId")))) {
            node = o("nodeId", c.s("parkId"), "nodeName", c.s("parkName"), "parkType", c.s("parkType"));
        }
        String parkId = t.getAsJsonArray("parkIds").size() == 1 ? t.getAsJsonArray("parkIds").get(0).getAsString() : "";
        JsonObject r = o("logId", Store.id("BR"), "userId", str(u, "userId"), "typeId", str(t, "logId"), "typeName", str(t, "name"),
                "carNumber", str(car, "carNumber"), "isColor", str(car, "colorType"), "chargeMoney", money(d(str(t, "fee")) * n), "buyNum", n,
                "createTime", time(System.currentTimeMillis()), "parkId", parkId, "parkName", str(view, "parkName"), "parkingRange", str(view, "parkingRange"),
                "nodeData", node, "deptId", str(t, "deptId"), "deptName", str(view, "deptName"), "status", "0", "isInvoice", "0");
        c.st.buys.add(r);
        return r;
    }

    /** Order of businessType 1 paid: the records take the payment, a prepayment if still parked. */
    static void paidPark(Store st, JsonObject order) {
        JsonObject u = st.users.get(str(order, "userId"));
        for (JsonElement e : order.getAsJsonArray("details")) {
            JsonObject dt = e.getAsJsonObject();
            for (JsonObject r : u == null ? new ArrayList<JsonObject>() : records(st, u)) {
                if (!str(r, "recodeId").equals(str(dt, "recodeId"))) {
                    continue;
                }
                r.addProperty("paid", money(d(str(r, "paid")) + d(str(dt, "realAmt"))));
                r.addProperty("dis", money(d(str(r, "dis")) + d(str(dt, "disAmt"))));
                r.addProperty("payTime", str(order, "payTime"));
                // the channel paid through: 0 WeChat, 1 Alipay
                r.addProperty("payStatus", Store.in(str(order, "method"), "13", "10") ? "0" : "1");
                r.remove("_coupon");
                r.remove("_orderNo");
                JsonObject cp = coupon(u, str(dt, "couponId"));
                if (cp != null) {
                    cp.addProperty("status", "1");
                    cp.addProperty("useTime", str(order, "payTime"));
                }
                if (!r.has("out")) {
                    long free = Store.i(str(list(st.parks.get(str(r, "parkId")), "rules").get(0), "prepayFreeTime"), 15);
                    r.getAsJsonArray("prepays").add(o("prepayId", Store.id("PP"), "recodeId", str(r, "recodeId"), "prepayFeeAmount", str(dt, "feeAmt"),
                            "prepayRealAmount", str(dt, "realAmt"), "prepayDiscountAmount", str(dt, "disAmt"), "prepayTime", str(order, "payTime"),
                            "prepayOutTime", time(Store.ms(str(order, "payTime")) + free * 60000), "prepaySerial", str(order, "orderNo"),
                            "prepayStatus", "1", "prepayType", str(r, "payStatus")));
                }
            }
        }
    }

    /** Order of businessType 2 paid: the purchase is done and the plate's card starts or lasts longer. */
    static void paidCard(Store st, JsonObject order) {
        for (JsonElement e : order.getAsJsonArray("details")) {
            for (JsonObject r : st.buys) {
                JsonObject u = st.users.get(str(r, "userId"));
                if (u == null || !str(r, "logId").equals(str(e.getAsJsonObject(), "recodeId")) || !"0".equals(str(r, "status"))) {
                    continue;
                }
                r.addProperty("status", "1");
                r.addProperty("payTime", str(order, "payTime"));
                JsonObject t = type(st, str(r, "typeId")), card = card(u, str(t, "logId"), str(r, "carNumber"));
                if (card == null) {
                    card = Store.copy(cardView(st, t), t, "parkIds");
                    Store.copy(card, r, "typeId", "carNumber", "isColor").addProperty("logId", Store.id("VC"));
                    card.addProperty("value", "0");
                    u.getAsJsonArray("cards").add(card);
                }
                int n = r.get("buyNum").getAsInt() * Store.i(str(t, "value"), 1);
                long now = System.currentTimeMillis(), end = Store.ms(str(card, "endValidity"));
                if ("1".equals(str(t, "type"))) {
                    card.addProperty("value", String.valueOf(Store.i(str(card, "value"), 0) + n));
                } else {
                    if (end < now) {
                        card.addProperty("startValidity", day(now));
                    }
                    card.addProperty("endValidity", day((end < now ? now : end + 86400000L) + (30L * n - 1) * 86400000L));
                }
            }
        }
    }

    private static JsonObject examine(Call c) {
        JsonObject found = null;
        for (JsonObject x : c.st.examines) {
            if (str(x, "userId").equals(str(c.user(), "userId")) && str(x, "parkId").equals(c.s("parkId")) && str(x, "carNumber").equals(c.s("carNumber"))) {
                found = x;
            }
        }
        return found;
    }

    /** What the user may still invoice: paid parking (type 0), card purchases (1 month, 2 times) and settled charges (4). */
    private static List<JsonObject> invoiceable(Store st, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records(st, u)) {
            JsonObject v = view(st, r);
            if (d(str(r, "paid")) > 0 && "0".equals(str(r, "isInvoice"))) {
                out.add(invoice(r, str(v, "realAmount"), v, "recodeId", "parkName", empty(str(r, "payTime")) ? str(v, "inSiteTime") : str(r, "payTime"), "0"));
            }
        }
        for (JsonObject r : st.buys) {
            if (str(r, "userId").equals(str(u, "userId")) && "1".equals(str(r, "status")) && "0".equals(str(r, "isInvoice"))) {
                out.add(invoice(r, str(r, "chargeMoney"), r, "logId", "parkName", str(r, "payTime"), "0".equals(str(type(st, str(r, "typeId")), "type")) ? "1" : "2"));
            }
        }
        for (JsonObject r : st.chargeRecords) {
            if (str(r, "userId").equals(str(u, "userId")) && "3".equals(str(r, "chargingStatus")) && d(str(r, "realAmt")) > 0 && "0".equals(str(r, "isInvoice"))) {
                out.add(invoice(r, str(r, "realAmt"), r, "recodeId", "chargestationName", str(r, "chargingEndTime"), "4"));
            }
        }
        return out;
    }

    private static JsonObject invoice(JsonObject of, String amount, JsonObject v, String idKey, String nameKey, String time, String type) {
        return o("amount", amount, "deptId", str(v, "deptId"), "deptName", str(v, "deptName"), "recodeId", str(of, idKey), "parkName", str(v, nameKey),
                "orderTime", time, "type", type, "isSelect", "1", "_of", of);
    }

    private static void header(Call c) {
        if (empty(c.s("name")) || ("1".equals(c.s("titleType")) && empty(c.s("code")))) {
            throw new Fail(empty(c.s("name")) ? "发票抬头不能为空" : "税号不能为空");
        }
    }

    private static JsonObject bill(Call c) {
        for (JsonObject bill : c.st.bills) {
            if (str(bill, "id").equals(c.s("id")) && str(bill, "userId").equals(str(c.user(), "userId"))) {
                return bill;
            }
        }
        throw new Fail("发票不存在");
    }
}
