/*
 * Runs the app's charging screens end to end under Robolectric. Each test first reaches a gun's
 * detail screen by scanning, typing its code or picking it from a station list. It then asserts on
 * view texts, dialogs, toasts and result intents, and on data read back from the test backend
 * through ask and chargeRecords. Some steps change backend state (plug, paying), so every test
 * starts from fresh() and finishes with AppStart.end().
 */
package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.texts;
import static com.jalnefen.charging.AppStart.type;
import static com.jalnefen.charging.jobs.Jobs.PHONE;
import static com.jalnefen.charging.jobs.Jobs.PHONE2;
import static com.jalnefen.charging.jobs.Jobs.allowLocation;
import static com.jalnefen.charging.jobs.Jobs.amount;
import static com.jalnefen.charging.jobs.Jobs.ask;
import static com.jalnefen.charging.jobs.Jobs.back;
import static com.jalnefen.charging.jobs.Jobs.chargeRecords;
import static com.jalnefen.charging.jobs.Jobs.deviceDetail;
import static com.jalnefen.charging.jobs.Jobs.dialogs;
import static com.jalnefen.charging.jobs.Jobs.gpsFix;
import static com.jalnefen.charging.jobs.Jobs.latestDialog;
import static com.jalnefen.charging.jobs.Jobs.mainScreen;
import static com.jalnefen.charging.jobs.Jobs.okAlert;
import static com.jalnefen.charging.jobs.Jobs.ownTexts;
import static com.jalnefen.charging.jobs.Jobs.pay;
import static com.jalnefen.charging.jobs.Jobs.plug;
import static com.jalnefen.charging.jobs.Jobs.scanner;
import static com.jalnefen.charging.jobs.Jobs.tapContaining;
import static com.jalnefen.charging.jobs.Jobs.text;
import static com.jalnefen.charging.jobs.Jobs.viewContaining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.view.activity.UIAddEditLicence;
import com.jalnefen.charging.view.activity.UIChangingPayedChooseActivity;
import com.jalnefen.charging.view.activity.UIChargingDetailActivity;
import com.jalnefen.charging.view.activity.UIChargingDeviceDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * Charging jobs (finding a gun, its detail, car, amount, discount, prepaying) from the
 * app's start against the backend stand-in, and the checks those screens make on bad input.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingJobsTest {

    @Before
    public void setUp() {
        // Runs before each test, so tests that count backend data, such as the two charge records
        // in prepayCreatesChargingOrder, begin from the seeded state.
        fresh();
    }

    @After
    public void tearDown() {
        // Pairs with fresh() in setUp, so that each test's app instance is ended before the next
        // test starts.
        AppStart.end();
    }

    // ------------------------------------------------------------------ helpers

    /** The gun's detail screen, reached by typing its code. */
    private static Activity detail(String sn) {
        // Logs in as PHONE, passing 8000 to mainScreen, then types the code and returns the detail
        // screen that deviceDetail opens.
        return deviceDetail(mainScreen(PHONE, 8000), sn);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void scanPileQrCode() {
        Activity scan = scanner(mainScreen(PHONE, 8000));
        // onScanned answers true for a scan the scanner takes; in checks_codeCarAndAmount it
        // answers false while a refusal alert is still open.
        assertTrue(((ZXingView) scan.findViewById(R.id.zxingview)).onScanned("https://qr.example/charge?sn=GY000101"));
        // The screen the scan launched; the typed and listed routes below land on this same detail
        // class.
        Activity detail = next(5000);
        assertTrue(detail instanceof UIChargingDeviceDetailActivity);
        // The name shows the gun code in upper case, which typePileCode also relies on.
        assertEquals("1号桩1枪(GY000101)", text(detail, R.id.tv_device_name));
        assertEquals("已插枪", text(detail, R.id.tv_device_state));
        assertEquals("直流快充   60KW", text(detail, R.id.tv_device_type));
    }

    @Test
    public void typePileCode() {
        // Typed in lower case, yet the name below shows GY000102, so the lookup does not depend on
        // case.
        Activity detail = detail("gy000102");
        assertEquals("1号桩2枪(GY000102)", text(detail, R.id.tv_device_name));
        assertEquals("车位号：A02", text(detail, R.id.tv_device_lot_num));
    }

    @Test
    public void pickGunInStationList() {
        // Location permission and a GPS fix come before the main screen opens, so its station list
        // is filled for that point.
        allowLocation();
        gpsFix(26.567, 106.671);
        Activity main = mainScreen(PHONE, 8000);
        // The station list fills asynchronously, so the test polls until the entry appears before
        // tapping it.
        assertTrue(idleUntil(() -> viewContaining(main, "花果园充电站") != null, 5000));
        tapContaining(main, "花果园充电站");
        Activity station = next(3000);
        assertTrue(station instanceof UIChargingDetailActivity);
        assertTrue(idleUntil(() -> viewContaining(station, "GY000101") != null, 5000));
        tapContaining(station, "GY000101");
        Activity detail = next(5000);
        assertTrue(detail instanceof UIChargingDeviceDetailActivity);
        assertEquals("1号桩1枪(GY000101)", text(detail, R.id.tv_device_name));
    }

    @Test
    public void gunDetailRefreshesItsState() {
        Activity detail = detail("GY000102");
        // GY000102 starts unplugged, unlike GY000101, which the scan test sees as already plugged.
        assertEquals("空闲", text(detail, R.id.tv_device_state));
        assertEquals("请将充电枪插入车辆", text(detail, R.id.tv_device_state_des));
        assertEquals("国标2015", text(detail, R.id.tv_starand));
        amount(detail, "20");
        // With an amount set, start stays disabled while the gun is unplugged, so the amount alone
        // does not enable it.
        assertFalse(detail.findViewById(R.id.tv_start_changing).isEnabled());
        // Changes only the backend; the open screen keeps its old state until the refresh button
        // asks again.
        plug("GY000102", "1");
        click(detail, R.id.iv_refresh);
        // The refresh answer arrives asynchronously, so the state text is polled instead of read
        // at once.
        assertTrue(idleUntil(() -> "已插枪".equals(text(detail, R.id.tv_device_state)), 5000));
        assertEquals("已插枪，可以开始充电", text(detail, R.id.tv_device_state_des));
        assertTrue(detail.findViewById(R.id.tv_start_changing).isEnabled());
    }

    @Test
    public void chooseCarToCharge() {
        Activity detail = detail("GY000101");
        click(detail, R.id.tv_car_number);
        // the blue plate 贵A8B888 is not offered for charging
        List<String> offered = texts(dialogs(detail).get(0).getWindow().getDecorView());
        assertTrue(offered.contains("贵A12345"));
        assertFalse(offered.contains("贵A8B888"));
        tapContaining(detail, "贵A12345");
        click(detail, R.id.tv_submit);
        // A submit that has a pick closes the chooser and copies the plate onto the detail screen.
        assertTrue(dialogs(detail).isEmpty());
        assertEquals("贵A12345", text(detail, R.id.tv_car_number));
    }

    @Test
    public void choosePrepaidAmount() {
        Activity detail = detail("GY000101");
        click(detail, R.id.tv_payable);
        Activity choose = next(3000);
        assertTrue(choose instanceof UIChangingPayedChooseActivity);
        // the amounts the stand-in offers
        assertTrue(idleUntil(() -> ownTexts(choose).containsAll(java.util.Arrays.asList("20", "50", "100", "150")), 5000));
        tapContaining(choose, "100");
        // Tapping a preset fills the input, and submit sends that text back as the "amount" extra.
        assertEquals("100", text(choose, R.id.et_input));
        click(choose, R.id.tv_submit);
        assertEquals("100", shadowOf(choose).getResultIntent().getStringExtra("amount"));
        back(detail, choose, 100);
        // The detail screen shows the returned amount with two decimals, so 100 becomes ￥100.00.
        assertTrue(idleUntil(() -> "￥100.00".equals(text(detail, R.id.tv_payable)), 5000));
    }

    @Test
    public void prepaidDiscount() {
        Activity detail = detail("GY000101");
        amount(detail, "50");
        // The expected discount comes from the backend with the same request, so no discount
        // numbers are hard-coded; its parameters have to match what the screen sends for this gun.
        JsonObject d = ask("POST", "app/charging/recode/calculatePrepaidDiscount",
                "{\"stationId\":\"st1\",\"prepaidAmt\":\"50\",\"manufacturerId\":\"m1\",\"chargerType\":\"1\"}").getAsJsonObject("data");
        assertEquals("￥50.00", text(detail, R.id.tv_payable));
        assertEquals("活动优惠", text(detail, R.id.tv_dis_tip));
        // The discount shows with a leading minus, and the payable after discount shows below it.
        assertEquals("-￥" + d.get("prepaidDisAmt").getAsString(), text(detail, R.id.tv_dis_price));
        assertEquals("￥" + d.get("prepaidRealAmt").getAsString(), text(detail, R.id.tv_payed_price));
    }

    @Test
    public void prepayCreatesChargingOrder() {
        Activity detail = detail("GY000101");
        amount(detail, "50");
        // pay chooses the payment option by its label text.
        pay(detail, "支付宝");
        // the Alipay SDK answers a failure here; the record and its unpaid order stay at the stand-in
        assertTrue(ownTexts(detail).contains("支付失败"));
        // the user's records: the new one, then the seeded finished one
        List<JsonObject> rs = chargeRecords();
        assertEquals(2, rs.size());
        JsonObject r = rs.get(0);
        // Status and fee flag come back as string codes and are compared as strings.
        assertEquals("1", r.get("chargingStatus").getAsString());
        assertEquals("0", r.get("isFee").getAsString());
        assertEquals("贵A12345", r.get("carNumber").getAsString());
        assertEquals("GY000101", r.get("muzzleSn").getAsString());
        assertEquals("50.00", r.get("prepaidAmt").getAsString());
        // The amount stored on the record equals the discounted price the screen showed.
        assertEquals(text(detail, R.id.tv_payed_price), "￥" + r.get("prepaidRealAmt").getAsString());
        // The record's order number links it to the gateway order, which stays unpaid because
        // payment failed.
        JsonObject order = ask("GET", "api/gateway/getOrderStatus?orderNo=" + r.get("orderNo").getAsString(), null).getAsJsonObject("data");
        assertEquals("unpaid", order.get("status").getAsString());
    }

    // ------------------------------------------------------------------ checks on bad input

    @Test
    public void checks_codeCarAndAmount() {
        Activity main = mainScreen(PHONE, 8000);
        Activity scan = scanner(main);
        // an empty scan is ignored and scanning goes on; after a refusal it goes on once the alert is closed
        ZXingView zx = scan.findViewById(R.id.zxingview);
        assertTrue(zx.onScanned(""));
        assertTrue(zx.onScanned("tel:10086"));
        assertTrue(idleUntil(() -> ownTexts(scan).contains("设备不存在，请核对设备编号"), 5000));
        okAlert();
        // After okAlert the scanner takes scans again, and an unknown gun code gets the same alert
        // as a non-charging link.
        assertTrue(zx.onScanned("https://qr.example/charge?sn=XX0000"));
        assertTrue(idleUntil(() -> ownTexts(scan).contains("设备不存在，请核对设备编号"), 5000));
        // A scan while that alert is open is not taken, so the broken-gun scan must wait for
        // okAlert.
        assertFalse(zx.onScanned("https://qr.example/charge?sn=GY000201"));
        okAlert();
        // a broken gun is refused with the image alert
        assertTrue(zx.onScanned("https://qr.example/charge?sn=GY000201"));
        assertTrue(idleUntil(() -> ownTexts(scan).contains("设备故障，请更换其他设备"), 5000));
        // The broken-gun refusal uses the image-alert layout, which has an alert_img view.
        assertTrue(dialogs(scan).get(0).findViewById(R.id.alert_img) != null);

        click(scan, R.id.ll_input_code);
        Activity input = next(3000);
        click(input, R.id.tv_changing);
        // The empty-code check runs at once, with no backend round trip and no polling.
        assertTrue(ownTexts(input).contains("设备编号不能为空"));
        type(input, R.id.et_input_sn, "XX0000");
        click(input, R.id.tv_changing);
        assertTrue(idleUntil(() -> ownTexts(input).contains("设备不存在，请核对设备编号"), 5000));
        type(input, R.id.et_input_sn, "GY000101");
        click(input, R.id.tv_changing);
        Activity detail = next(5000);

        click(detail, R.id.tv_payable);
        Activity choose = next(3000);
        click(choose, R.id.tv_submit);
        assertTrue(ownTexts(choose).contains("预付金额不能为空"));
        type(choose, R.id.et_input, "150.01");
        click(choose, R.id.tv_submit);
        // 150.01 is just over the upper limit and 4.99 just under the lower one; each is refused
        // with a toast and no result.
        assertEquals("预付款金额不能大于150元", ShadowToast.getTextOfLatestToast());
        type(choose, R.id.et_input, "4.99");
        click(choose, R.id.tv_submit);
        assertEquals("预付款金额不能小于5元", ShadowToast.getTextOfLatestToast());
        type(choose, R.id.et_input, "12.345");
        // The input keeps at most two decimals, so typing 12.345 leaves 12.34, which submit then
        // returns.
        assertEquals("12.34", text(choose, R.id.et_input));
        click(choose, R.id.tv_submit);
        assertEquals("12.34", shadowOf(choose).getResultIntent().getStringExtra("amount"));

        // the car chooser refuses a submit without a pick
        click(detail, R.id.tv_car_number);
        click(detail, R.id.tv_submit);
        assertEquals("请先选择车牌", ShadowToast.getTextOfLatestToast());
        // After the toast the chooser stays open, so the user can still pick a plate.
        assertTrue(latestDialog().isShowing());
        // WeChat is not installed here
        back(detail, choose, 100);
        pay(detail, "微信");
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checks_noPlateBound() {
        // PHONE2 is a user with no plate bound.
        Activity main = mainScreen(PHONE2, 8000);
        click(main, R.id.tv_tab_me);
        click(main, R.id.rl_charging_order_manager);
        // Order management is refused with an alert until a plate is bound.
        assertTrue(ownTexts(main).contains("你还没有绑定车牌，请先绑定车牌"));
        okAlert();
        click(main, R.id.tv_tab_home);
        Activity detail = deviceDetail(main, "GY000101");
        // With no plate the car field stays empty and start stays disabled.
        assertEquals("", text(detail, R.id.tv_car_number));
        assertFalse(detail.findViewById(R.id.tv_start_changing).isEnabled());
        click(detail, R.id.tv_car_number);
        // With no plate, tapping the car field opens the add-licence screen instead of the
        // chooser.
        assertTrue(next() instanceof UIAddEditLicence);
    }
}
