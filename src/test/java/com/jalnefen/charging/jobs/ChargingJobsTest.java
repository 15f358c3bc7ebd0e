package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.login;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.view.activity.UIAddEditLicence;
import com.jalnefen.charging.view.activity.UIChangingPayedChooseActivity;
import com.jalnefen.charging.view.activity.UIChargingDetailActivity;
import com.jalnefen.charging.view.activity.UIChargingDeviceDetailActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Charging jobs C1–C8 (finding a gun, its detail, car, amount, discount, prepaying) from the
 * app's start against the backend stand-in, and the checks those screens make on bad input.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingJobsTest {

    static final String USER = "13800000001";

    @Before
    public void setUp() {
        fresh();
    }

    @After
    public void tearDown() {
        AppStart.end();
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in through the stand-in and opens the main screen. */
    static Activity main(String phone) {
        login(phone);
        return next(8000);
    }

    /** Home → 搜索充电站 → the scan icon (camera granted): the scanner. */
    static Activity scanner(Activity main) {
        click(main, R.id.rl_search);
        Activity search = next(3000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(search, R.id.iv_scan);
        return next(3000);
    }

    /** Scanner → 输入编码 → the code typed → 立即充电; returns the screen the app opens, if any. */
    static Activity typed(Activity scan, String code) {
        click(scan, R.id.ll_input_code);
        Activity input = next(3000);
        type(input, R.id.et_input_sn, code);
        click(input, R.id.tv_changing);
        Activity out = next(5000);
        return out != null ? out : input;
    }

    /** The gun's detail screen, reached by typing its code. */
    static Activity detail(String sn) {
        Activity d = typed(scanner(main(USER)), sn);
        assertTrue(String.valueOf(d), d instanceof UIChargingDeviceDetailActivity);
        return d;
    }

    /** 预付款 → the amount tapped in the grid → 确定, handed back to the detail with its discount. */
    static void amount(Activity detail, String yuan) {
        click(detail, R.id.tv_payable);
        Activity choose = next(3000);
        assertTrue(idleUntil(() -> text(choose, yuan) != null, 5000));
        tap(choose, yuan);
        click(choose, R.id.tv_submit);
        back(detail, choose);
        assertTrue(idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_payed_price)).length() > 0, 5000));
    }

    /** 开始充电 → the channel → 立即支付 → 去缴纳; waits for the payment's answer. */
    static void pay(Activity detail, String channel) {
        click(detail, R.id.tv_start_changing);
        tap(detail, channel);
        tap(detail, "立即支付");
        tap(detail, "去缴纳");
        assertTrue(shown(detail).toString(), idleUntil(() -> shown(detail).contains("支付失败")
                || "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        com.jalnefen.charging.AppStart.idleFor(100);
    }

    /** The dialogs on show that belong to this screen, the top one first. */
    static List<Dialog> dialogs(Activity a) {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && c != a) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && c == a) {
                out.add(0, d);
            }
        }
        return out;
    }

    /** The visible texts of the screen and of its dialogs on show. */
    static List<String> shown(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        for (Dialog d : dialogs(a)) {
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && !TextUtils.isEmpty(((TextView) v).getText())) {
                out.add(((TextView) v).getText().toString().trim());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The visible text view holding this text: in the top dialog of the screen first. */
    static View text(Activity a, String text) {
        for (Dialog d : dialogs(a)) {
            View v = text(d.getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
        }
        return text(a.getWindow().getDecorView(), text);
    }

    private static View text(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = text(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Taps what shows this text (the nearest view that takes taps). */
    static void tap(Activity a, String text) {
        View v = text(a, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing shows " + text + ": " + shown(a));
        }
        v.performClick();
        com.jalnefen.charging.AppStart.idleFor(40);
    }

    /** Closes the screen's top alert with its button. */
    static void ok(Activity a) {
        for (Dialog d : dialogs(a)) {
            if (d.findViewById(R.id.alert_ok) != null) {
                d.findViewById(R.id.alert_ok).performClick();
                break;
            }
        }
        com.jalnefen.charging.AppStart.idleFor(40);
    }

    static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Asks the stand-in as the signed-in app would (token sent); returns its envelope. */
    static JsonObject ask(String path, String json) {
        try {
            Request.Builder r = new Request.Builder().url(Backend.start().baseUrl() + path);
            r = json == null ? r : r.post(RequestBody.create(MediaType.parse("application/json"), json));
            return new JsonParser().parse(Http.CLIENT.newCall(r.build()).execute().body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's charging records the stand-in keeps, newest first. */
    static List<JsonObject> records() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ask("app/charging/recode/list", "{\"pageNum\":\"1\",\"pageSize\":\"20\",\"orderStatus\":\"0\"}").getAsJsonArray("rows")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The user's hand at the pile: plugs the gun in ("1") or pulls it out ("0"). */
    @SuppressWarnings("unchecked")
    static void plug(String sn, String state) {
        try {
            Field f = Backend.class.getDeclaredField("store");
            f.setAccessible(true);
            Object store = f.get(Backend.start());
            Field s = store.getClass().getDeclaredField("stations");
            s.setAccessible(true);
            for (JsonObject station : ((Map<String, JsonObject>) s.get(store)).values()) {
                for (JsonElement p : station.getAsJsonArray("piles")) {
                    for (JsonElement g : p.getAsJsonObject().getAsJsonArray("guns")) {
                        if (sn.equals(g.getAsJsonObject().get("portSn").getAsString())) {
                            g.getAsJsonObject().addProperty("portStatus", state);
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void c1_scanPileQrCode() {
        Activity scan = scanner(main(USER));
        assertTrue(((ZXingView) scan.findViewById(R.id.zxingview)).onScanned("https://qr.example/charge?sn=GY000101"));
        Activity detail = next(5000);
        assertTrue(detail instanceof UIChargingDeviceDetailActivity);
        assertEquals("1号桩1枪(GY000101)", textOf(detail, R.id.tv_device_name));
        assertEquals("已插枪", textOf(detail, R.id.tv_device_state));
        assertEquals("直流快充   60KW", textOf(detail, R.id.tv_device_type));
    }

    @Test
    public void c2_typePileCode() {
        Activity detail = typed(scanner(main(USER)), "gy000102");
        assertTrue(detail instanceof UIChargingDeviceDetailActivity);
        assertEquals("1号桩2枪(GY000102)", textOf(detail, R.id.tv_device_name));
        assertEquals("车位号：A02", textOf(detail, R.id.tv_device_lot_num));
    }

    @Test
    public void c3_pickGunInStationList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.567);
        here.setLongitude(106.671);
        shadowOf(lm).simulateLocation(here);
        Activity main = main(USER);
        assertTrue(idleUntil(() -> text(main, "花果园充电站") != null, 5000));
        tap(main, "花果园充电站");
        Activity station = next(3000);
        assertTrue(station instanceof UIChargingDetailActivity);
        assertTrue(idleUntil(() -> text(station, "GY000101") != null, 5000));
        tap(station, "GY000101");
        Activity detail = next(5000);
        assertTrue(detail instanceof UIChargingDeviceDetailActivity);
        assertEquals("1号桩1枪(GY000101)", textOf(detail, R.id.tv_device_name));
    }

    @Test
    public void c4_gunDetailRefreshesItsState() {
        Activity detail = detail("GY000102");
        assertEquals("空闲", textOf(detail, R.id.tv_device_state));
        assertEquals("请将充电枪插入车辆", textOf(detail, R.id.tv_device_state_des));
        assertEquals("国标2015", textOf(detail, R.id.tv_starand));
        amount(detail, "20");
        assertFalse(detail.findViewById(R.id.tv_start_changing).isEnabled());
        plug("GY000102", "1");
        click(detail, R.id.iv_refresh);
        assertTrue(idleUntil(() -> "已插枪".equals(textOf(detail, R.id.tv_device_state)), 5000));
        assertEquals("已插枪，可以开始充电", textOf(detail, R.id.tv_device_state_des));
        assertTrue(detail.findViewById(R.id.tv_start_changing).isEnabled());
    }

    @Test
    public void c5_chooseCarToCharge() {
        Activity detail = detail("GY000101");
        click(detail, R.id.tv_car_number);
        // the blue plate 贵A8B888 is not offered for charging
        List<String> offered = new ArrayList<>();
        collect(dialogs(detail).get(0).getWindow().getDecorView(), offered);
        assertTrue(offered.contains("贵A12345"));
        assertFalse(offered.contains("贵A8B888"));
        tap(detail, "贵A12345");
        click(detail, R.id.tv_submit);
        assertTrue(dialogs(detail).isEmpty());
        assertEquals("贵A12345", textOf(detail, R.id.tv_car_number));
    }

    @Test
    public void c6_choosePrepaidAmount() {
        Activity detail = detail("GY000101");
        click(detail, R.id.tv_payable);
        Activity choose = next(3000);
        assertTrue(choose instanceof UIChangingPayedChooseActivity);
        // the amounts the stand-in offers
        assertTrue(idleUntil(() -> shown(choose).containsAll(java.util.Arrays.asList("20", "50", "100", "150")), 5000));
        tap(choose, "100");
        assertEquals("100", textOf(choose, R.id.et_input));
        click(choose, R.id.tv_submit);
        assertEquals("100", shadowOf(choose).getResultIntent().getStringExtra("amount"));
        back(detail, choose);
        assertTrue(idleUntil(() -> "￥100.00".equals(textOf(detail, R.id.tv_payable)), 5000));
    }

    @Test
    public void c7_prepaidDiscount() {
        Activity detail = detail("GY000101");
        amount(detail, "50");
        JsonObject d = ask("app/charging/recode/calculatePrepaidDiscount",
                "{\"stationId\":\"st1\",\"prepaidAmt\":\"50\",\"manufacturerId\":\"m1\",\"chargerType\":\"1\"}").getAsJsonObject("data");
        assertEquals("￥50.00", textOf(detail, R.id.tv_payable));
        assertEquals("活动优惠", textOf(detail, R.id.tv_dis_tip));
        assertEquals("-￥" + d.get("prepaidDisAmt").getAsString(), textOf(detail, R.id.tv_dis_price));
        assertEquals("￥" + d.get("prepaidRealAmt").getAsString(), textOf(detail, R.id.tv_payed_price));
    }

    @Test
    public void c8_prepayCreatesChargingOrder() {
        Activity detail = detail("GY000101");
        amount(detail, "50");
        pay(detail, "支付宝");
        // the Alipay SDK answers a failure here; the record and its unpaid order stay at the stand-in
        assertTrue(shown(detail).contains("支付失败"));
        // the user's records: the new one, then the seeded finished one
        List<JsonObject> rs = records();
        assertEquals(2, rs.size());
        JsonObject r = rs.get(0);
        assertEquals("1", r.get("chargingStatus").getAsString());
        assertEquals("0", r.get("isFee").getAsString());
        assertEquals("贵A12345", r.get("carNumber").getAsString());
        assertEquals("GY000101", r.get("muzzleSn").getAsString());
        assertEquals("50.00", r.get("prepaidAmt").getAsString());
        assertEquals(textOf(detail, R.id.tv_payed_price), "￥" + r.get("prepaidRealAmt").getAsString());
        JsonObject order = ask("api/gateway/getOrderStatus?orderNo=" + r.get("orderNo").getAsString(), null).getAsJsonObject("data");
        assertEquals("unpaid", order.get("status").getAsString());
    }

    // ------------------------------------------------------------------ checks on bad input

    @Test
    public void checks_codeCarAndAmount() {
        Activity main = main(USER);
        Activity scan = scanner(main);
        // an empty scan is ignored and scanning goes on; after a refusal it goes on once the alert is closed
        ZXingView zx = scan.findViewById(R.id.zxingview);
        assertTrue(zx.onScanned(""));
        assertTrue(zx.onScanned("https://qr.example/charge?sn=XX0000"));
        assertTrue(idleUntil(() -> shown(scan).contains("设备不存在，请核对设备编号"), 5000));
        assertFalse(zx.onScanned("https://qr.example/charge?sn=GY000201"));
        ok(scan);
        // a broken gun is refused with the image alert
        assertTrue(zx.onScanned("https://qr.example/charge?sn=GY000201"));
        assertTrue(idleUntil(() -> shown(scan).contains("设备故障，请更换其他设备"), 5000));
        assertTrue(dialogs(scan).get(0).findViewById(R.id.alert_img) != null);

        click(scan, R.id.ll_input_code);
        Activity input = next(3000);
        click(input, R.id.tv_changing);
        assertTrue(shown(input).contains("设备编号不能为空"));
        type(input, R.id.et_input_sn, "XX0000");
        click(input, R.id.tv_changing);
        assertTrue(idleUntil(() -> shown(input).contains("设备不存在，请核对设备编号"), 5000));
        type(input, R.id.et_input_sn, "GY000101");
        click(input, R.id.tv_changing);
        Activity detail = next(5000);

        click(detail, R.id.tv_payable);
        Activity choose = next(3000);
        click(choose, R.id.tv_submit);
        assertTrue(shown(choose).contains("预付金额不能为空"));
        type(choose, R.id.et_input, "150.01");
        click(choose, R.id.tv_submit);
        assertEquals("预付款金额不能大于150元", ShadowToast.getTextOfLatestToast());
        type(choose, R.id.et_input, "4.99");
        click(choose, R.id.tv_submit);
        assertEquals("预付款金额不能小于5元", ShadowToast.getTextOfLatestToast());
        type(choose, R.id.et_input, "12.345");
        assertEquals("12.34", textOf(choose, R.id.et_input));
        click(choose, R.id.tv_submit);
        assertEquals("12.34", shadowOf(choose).getResultIntent().getStringExtra("amount"));

        // the car chooser refuses a submit without a pick
        click(detail, R.id.tv_car_number);
        click(detail, R.id.tv_submit);
        assertEquals("请先选择车牌", ShadowToast.getTextOfLatestToast());
        // WeChat is not installed here
        back(detail, choose);
        pay(detail, "微信");
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checks_noPlateBound() {
        Activity main = main("13800000002");
        click(main, R.id.tv_tab_me);
        click(main, R.id.rl_charging_order_manager);
        assertTrue(shown(main).contains("你还没有绑定车牌，请先绑定车牌"));
        ok(main);
        click(main, R.id.tv_tab_home);
        Activity detail = typed(scanner(main), "GY000101");
        assertEquals("", textOf(detail, R.id.tv_car_number));
        assertFalse(detail.findViewById(R.id.tv_start_changing).isEnabled());
        click(detail, R.id.tv_car_number);
        assertTrue(next() instanceof UIAddEditLicence);
    }
}
