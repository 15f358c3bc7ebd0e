/*
 * Backend stand-in (see Backend), the app host's account side: SMS codes, sign-in and accounts,
 * the profile, plates, favourites, notices, dictionaries, home banners and functions, feedback,
 * version check, PLUS membership, the lottery and the charging coupons.
 */
package backend;

import static backend.Store.empty;
import static backend.Store.list;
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
import java.util.List;

final class Account {

    private Account() {
    }

    static void routes(Backend b) {
        b.open("POST app/sms/send", c -> {
            String phone = phone(c.s("phone"));
            String type = String.valueOf(c.s("type"));
            JsonObject u = c.st.userByPhone(phone);
            if (("1".equals(type) || "3".equals(type)) && u != null) {
                throw new Fail("该手机号已注册");
            }
            if (("2".equals(type) || "7".equals(type)) && u == null) {
                throw new Fail("该手机号未注册，请先注册");
            }
            c.st.sendCode(phone, type);
            return null;
        });
        b.open("POST app/login", c -> {
            JsonObject u = c.st.userByPhone(c.s("account"));
            if (u == null) {
                throw new Fail("该手机号未注册，请先注册");
            }
            if ("2".equals(c.s("loginType"))) {
                c.st.useCode(c.s("account"), c.s("code"));
            } else if (!"1".equals(c.s("loginType")) || !str(u, "password").equals(c.s("password"))) {
                throw new Fail("账号或密码错误");
            }
            return entity(c.st, u);
        });
        b.open("POST app/register", c -> {
            String phone = phone(c.s("phone"));
            if (c.st.userByPhone(phone) != null) {
                throw new Fail("该手机号已注册");
            }
            password(c.s("password"));
            c.st.useCode(phone, c.s("code"));
            String id = Store.id("u");
            JsonObject u = c.st.newUser(o("userId", id, "account", phone, "tel", phone, "password", c.s("password"),
                    "name", "用户" + phone.substring(7), "headUrl", "", "cars", new JsonArray()));
            return entity(c.st, u);
        });
        b.open("POST app/user/forgetPwd", c -> {
            JsonObject u = c.st.userByPhone(c.s("tel"));
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            password(c.s("password"));
            c.st.useCode(c.s("tel"), c.s("code"));
            u.addProperty("password", c.s("password"));
            return null;
        });
        b.on("PUT app/user", c -> {
            JsonObject u = c.user();
            if (c.s("password") != null) {
                password(c.s("password"));
                if (c.s("oldPassword") != null && !c.s("oldPassword").equals(str(u, "password"))) {
                    throw new Fail("原密码错误");
                }
                if (c.s("oldPassword") == null) {
                    c.st.useCode(str(u, "tel"), c.s("code"));
                }
                u.addProperty("password", c.s("password"));
            }
            if ("1".equals(c.s("editType"))) {
                String tel = phone(c.s("tel"));
                if (c.st.userByPhone(tel) != null) {
                    throw new Fail("该手机号已注册");
                }
                c.st.useCode(tel, c.s("code"));
                u.addProperty("tel", tel);
                u.addProperty("account", tel);
            }
            for (String k : new String[]{"headUrl", "name"}) {
                if (c.s(k) != null) {
                    u.addProperty(k, c.s(k));
                }
            }
            return info(u);
        });
        b.on("GET app/out", c -> {
            c.st.tokens.remove(c.token);
            return null;
        });
        b.on("GET app/logoff", c -> {
            JsonObject u = c.user();
            for (JsonObject r : Parking.records(c.st, u)) {
                if (Store.d(str(Parking.view(c.st, r), "arrearsAmount")) > 0) {
                    throw new Fail(205, "您还有未支付的停车订单，请先完成支付");
                }
            }
            for (JsonObject r : c.st.chargeRecords) {
                if (str(r, "userId").equals(str(u, "userId")) && Store.in(str(r, "chargingStatus"), "0", "2", "6")) {
                    throw new Fail("您还有进行中的充电订单，请先结束充电");
                }
            }
            c.st.users.remove(str(u, "userId"));
            c.st.tokens.values().removeIf(v -> v.equals(str(u, "userId")));
            return "注销成功";
        });

        // plates
        b.on("GET app/user/car/list", c -> c.user().get("cars"));
        b.on("POST app/user/bind", c -> {
            JsonObject u = c.user();
            String no = c.s("carNo") == null ? "" : c.s("carNo").trim().toUpperCase();
            if (!no.matches("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$")) {
                throw new Fail("车牌号格式不正确");
            }
            if (empty(c.s("colorType")) || empty(c.s("carNormalType"))) {
                throw new Fail("车牌颜色和车牌类型不能为空");
            }
            for (JsonObject other : c.st.users.values()) {
                if (car(other, no) != null) {
                    throw new Fail(other == u ? "该车牌已绑定" : "该车牌已被其他用户绑定");
                }
            }
            u.getAsJsonArray("cars").add(o("logId", Store.id("car"), "userId", str(u, "userId"), "carNumber", no,
                    "colorType", c.s("colorType"), "carNormalType", c.s("carNormalType"), "authStatus", "0"));
            return info(u);
        });
        b.on("POST app/user/unbound", c -> {
            JsonObject u = c.user();
            JsonObject car = car(u, c.s("carNo"));
            if (car == null) {
                throw new Fail("未找到该车牌");
            }
            u.getAsJsonArray("cars").remove(car);
            return info(u);
        });
        // the OCR host: recognition is plain here, so the answer names no field
        b.open("POST rest/160601/ocr/ocr_vehicle.json", c -> o("success", true, "request_id", Store.id("ocr"), "config_str", c.s("configure")));
        b.on("POST app/license", c -> {
            JsonObject u = c.user();
            // the app alone knows which plate is being certified: its refusal (auditStatus 2) stands
            boolean refused = "2".equals(c.s("auditStatus"));
            JsonObject car = refused ? null : car(u, c.s("plate_num"));
            String reason = refused ? c.s("failureReason") : car == null ? "行驶证车牌号与绑定车牌号不一致"
                    : c.s("vin") == null || c.s("vin").length() != 17 ? "车辆识别代号有误"
                    : empty(c.s("engine_num")) || empty(c.s("register_date")) ? "行驶证信息不完整" : null;
            if (car != null) {
                car.addProperty("authStatus", reason == null ? "1" : "2");
            }
            return o("auditStatus", reason == null ? "1" : "2", "failureReason", reason);
        });

        // favourites: type "2" stations, else parks
        b.on("POST app/user/enshrinePark", c -> {
            String key = fav(c);
            JsonArray favs = c.user().getAsJsonArray("favs");
            if (favs.contains(new JsonPrimitive(key))) {
                throw new Fail("已收藏");
            }
            favs.add(key);
            return "收藏成功";
        });
        b.on("POST app/user/enshrinePark/delete", c -> {
            if (!c.user().getAsJsonArray("favs").remove(new JsonPrimitive(fav(c)))) {
                throw new Fail("未收藏");
            }
            return "取消收藏成功";
        });
        b.on("GET app/user/enshrinePark/list", c -> {
            JsonObject u = c.user();
            boolean station = "2".equals(c.s("type"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : u.getAsJsonArray("favs")) {
                String[] k = e.getAsString().split(":", 2);
                if (station && k[0].equals("2") && c.st.stations.containsKey(k[1])) {
                    out.add(Charging.pile(c.st, c.st.stations.get(k[1]), c.s("lng"), c.s("lat"), u));
                } else if (!station && !k[0].equals("2") && c.st.parks.containsKey(k[1])) {
                    out.add(Parking.park(c.st, c.st.parks.get(k[1]), null, null, u));
                }
            }
            return out;
        });

        // notices
        b.open("GET app/notice/list", c -> {
            JsonObject u = c.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : list(c.st.seed, "notices")) {
                boolean read = u != null && u.getAsJsonArray("read").contains(n.get("noticeId"));
                out.add(Store.copy(o("status", read ? "1" : "0"), n, "noticeId", "noticeTitle", "noticeContent", "createTime"));
            }
            out.sort((x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
            return new Page(out, c);
        });
        b.on("PUT app/notice", c -> {
            for (JsonObject n : list(c.st.seed, "notices")) {
                if (str(n, "noticeId").equals(c.s("noticeId"))) {
                    read(c.user(), n);
                    return "操作成功";
                }
            }
            throw new Fail("消息不存在");
        });
        b.on("GET app/notice/batchRemove", c -> {
            for (JsonObject n : list(c.st.seed, "notices")) {
                read(c.user(), n);
            }
            return "操作成功";
        });
        b.on("GET app/notice/judgeNotice", c -> c.user().getAsJsonArray("read").size() < list(c.st.seed, "notices").size());

        // dictionaries, home page, statistics, regions, version
        b.open("GET app/message/dictType/*", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : dict(c.st, c.tail())) {
                out.add(o("dictLabel", e.getAsJsonArray().get(0), "dictValue", e.getAsJsonArray().get(1), "dictType", c.tail()));
            }
            return out;
        });
        b.on("POST app/message/add", c -> {
            boolean known = false;
            for (JsonElement e : dict(c.st, "leave_message_type")) {
                known |= e.getAsJsonArray().get(1).getAsString().equals(c.s("type"));
            }
            if (!known || empty(c.s("content"))) {
                throw new Fail(known ? "问题描述不能为空" : "问题类型不能为空");
            }
            c.st.feedback.add(o("userId", str(c.user(), "userId"), "type", c.s("type"), "content", c.s("content"), "createTime", time(System.currentTimeMillis())));
            return "提交成功";
        });
        b.open("GET app/homePage/banner", c -> {
            List<JsonObject> out = new ArrayList<>();
            String code = c.s("code") == null ? "" : c.s("code");
            for (JsonObject n : list(c.st.seed, "banners")) {
                if (str(n, "type").equals(c.s("type")) && (empty(str(n, "code")) || code.startsWith(str(n, "code")))) {
                    out.add(n);
                }
            }
            return out;
        });
        b.open("GET app/homePage/icon", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : list(c.st.seed, "functions")) {
                if (str(f, "type").equals(c.s("type"))) {
                    out.add(f);
                }
            }
            out.sort((x, y) -> x.get("orderNum").getAsInt() - y.get("orderNum").getAsInt());
            return out;
        });
        b.open("POST app/advert/recordAdvert", c -> {
            c.st.adverts.add(c.body);
            return "操作成功";
        });
        b.open("GET app/region/areaList", c -> {
            // a flat list: the app links each region to its parent by pid
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : c.st.regions.values()) {
                out.add(Store.copy(new JsonObject(), r, "id", "pid", "code", "name", "extName", "deep"));
            }
            return out;
        });
        b.open("POST app/user/checkVersion", c -> {
            // the first published version is the one this app was built as; a later one is an update
            List<JsonObject> v = list(c.st.seed, "versions");
            return v.size() > 1 && !str(v.get(v.size() - 1), "code").equals(str(v.get(0), "code")) ? v.get(v.size() - 1) : null;
        });

        // PLUS membership
        b.on("GET app/member/info/*", c -> {
            JsonObject u = c.st.users.get(c.tail());
            return c.st.isMember(u) ? u.get("member") : null;
        });
        b.on("GET app/member/config", c -> c.st.seed.getAsJsonObject("plus").get("open").getAsBoolean() && !c.st.isMember(c.user()));
        b.on("POST app/member/save", c -> {
            JsonObject u = c.user();
            if (c.st.isMember(u) || !c.st.seed.getAsJsonObject("plus").get("open").getAsBoolean()) {
                throw new Fail(c.st.isMember(u) ? "您已是PLUS会员" : "活动已结束");
            }
            long now = System.currentTimeMillis();
            u.add("member", o("userId", str(u, "userId"), "validStartDate", time(now),
                    "validEndDate", time(now + c.st.seed.getAsJsonObject("plus").get("days").getAsLong() * 86400000L)));
            return "领取成功";
        });

        // lottery
        b.on("GET app/activity/condition/lottery", c -> o("lotteryNum", String.valueOf(live(c.st) ? c.user().get("draws").getAsInt() : 0)));
        b.on("GET app/activity/info/*", c -> {
            JsonObject a = activity(c);
            JsonObject out = Store.copy(new JsonObject(), a, "activityId", "activityName", "activityStartTime", "activityEndTime", "activityJson");
            JsonArray prizes = new JsonArray();
            for (JsonObject p : list(a, "prizes")) {
                String pic = "/pic/" + str(p, "id") + ".png";
                prizes.add(Store.copy(o("check", false, "couponUrl", pic, "couponSuccessUrl", pic), p, "id", "prizeName", "orderSort"));
            }
            out.add("prizes", prizes);
            return out;
        });
        b.on("PUT app/activity/lottery/*", c -> {
            JsonObject a = activity(c);
            JsonObject u = c.user();
            if (!live(c.st)) {
                throw new Fail("活动未开始或已结束");
            }
            if (u.get("draws").getAsInt() <= 0) {
                throw new Fail("您的抽奖次数已用完");
            }
            u.addProperty("draws", u.get("draws").getAsInt() - 1);
            List<JsonObject> prizes = list(a, "prizes");
            JsonObject p = prizes.get(Store.RANDOM.nextInt(prizes.size()));
            if (p.has("amount")) {
                c.st.chargeCoupon(u, str(p, "id"), str(p, "prizeName"), str(p, "amount"), 30, "2");
            }
            return str(p, "id");
        });

        // charging coupons and their grant messages
        b.on("POST app/charging/coupon/list", c -> {
            List<JsonObject> out = new ArrayList<>();
            String now = time(System.currentTimeMillis());
            for (JsonObject cc : list(c.user(), "chargeCoupons")) {
                String status = "0".equals(str(cc, "status")) && str(cc, "effectiveEndTime").compareTo(now) < 0 ? "2" : str(cc, "status");
                if (status.equals(c.s("status"))) {
                    out.add(cc);
                }
            }
            return out;
        });
        b.on("GET app/coupon/message/list", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : list(c.user(), "grants")) {
                if (!m.has("msgStatus")) {
                    out.add(m);
                }
            }
            return out;
        });
        b.on("PUT app/coupon/message", c -> {
            int n = 0;
            for (JsonElement e : new JsonParser().parse(String.valueOf(c.s("msgList"))).getAsJsonArray()) {
                for (JsonObject m : list(c.user(), "grants")) {
                    if (str(m, "msgLogId").equals(str(e.getAsJsonObject(), "logId"))) {
                        m.addProperty("msgStatus", str(e.getAsJsonObject(), "msgStatus"));
                        n++;
                    }
                }
            }
            if (n == 0) {
                throw new Fail("消息不存在");
            }
            return "操作成功";
        });
    }

    static JsonObject info(JsonObject u) {
        return Store.copy(new JsonObject(), u, "userId", "name", "tel", "account", "headUrl", "cars");
    }

    private static JsonObject entity(Store st, JsonObject u) {
        return o("token", st.login(u), "user", info(u), "member", st.isMember(u) ? u.get("member") : null);
    }

    static JsonObject car(JsonObject u, String no) {
        for (JsonObject car : list(u, "cars")) {
            if (str(car, "carNumber").equalsIgnoreCase(String.valueOf(no).trim())) {
                return car;
            }
        }
        return null;
    }

    private static String phone(String p) {
        if (p == null || !p.matches("^1\\d{10}$")) {
            throw new Fail("请输入正确的手机号");
        }
        return p;
    }

    private static void password(String p) {
        if (p == null || p.length() < 6) {
            throw new Fail("密码不能少于6位");
        }
    }

    private static String fav(Call c) {
        String type = "2".equals(c.s("type")) ? "2" : "0";
        if (!("2".equals(type) ? c.st.stations : c.st.parks).containsKey(c.s("parkId"))) {
            throw new Fail("2".equals(type) ? "充电站不存在" : "停车场不存在");
        }
        return type + ":" + c.s("parkId");
    }

    private static void read(JsonObject u, JsonObject notice) {
        if (!u.getAsJsonArray("read").contains(notice.get("noticeId"))) {
            u.getAsJsonArray("read").add(notice.get("noticeId"));
        }
    }

    private static JsonArray dict(Store st, String type) {
        JsonObject d = st.seed.getAsJsonObject("dict");
        return d.has(type) ? d.getAsJsonArray(type) : new JsonArray();
    }

    private static JsonObject activity(Call c) {
        JsonObject a = c.st.seed.getAsJsonObject("lottery");
        if (!str(a, "activityId").equals(c.tail())) {
            throw new Fail("活动不存在");
        }
        return a;
    }

    private static boolean live(Store st) {
        JsonObject a = st.seed.getAsJsonObject("lottery");
        String now = time(System.currentTimeMillis());
        return now.compareTo(str(a, "activityStartTime")) >= 0 && now.compareTo(str(a, "activityEndTime")) <= 0;
    }
}
