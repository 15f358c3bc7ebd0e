/*
 * Drives the charging flow end to end under Robolectric. Each test starts a fresh app and prepays
 * an order through the scanner, amount and pay screens. It then walks the order list and the
 * start, progress, failure and bill screens, checking the backend's charge record beside what the
 * UI shows. The helpers chain together. prepaid gives back the main screen, and list opens the
 * records from it. charging taps the record in that list and waits past the start screen. record
 * reads the first stored charge record, which the tests treat as the order they just made. The
 * gateway answer is fixed by gatewayPays before paying, so prepaid must run before any other step.
 */
package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.gatewayPays;
import static com.jalnefen.charging.AppStart.idleFor;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.launch;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.jobs.Jobs.PHONE;
import static com.jalnefen.charging.jobs.Jobs.amount;
import static com.jalnefen.charging.jobs.Jobs.ask;
import static com.jalnefen.charging.jobs.Jobs.back;
import static com.jalnefen.charging.jobs.Jobs.chargeRecords;
import static com.jalnefen.charging.jobs.Jobs.mainScreen;
import static com.jalnefen.charging.jobs.Jobs.ownTexts;
import static com.jalnefen.charging.jobs.Jobs.pay;
import static com.jalnefen.charging.jobs.Jobs.plug;
import static com.jalnefen.charging.jobs.Jobs.scanner;
import static com.jalnefen.charging.jobs.Jobs.tapContaining;
import static com.jalnefen.charging.jobs.Jobs.text;
import static com.jalnefen.charging.jobs.Jobs.typed;
import static com.jalnefen.charging.jobs.Jobs.viewContaining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.index.MainActivity;
import com.jalnefen.charging.view.activity.UIChangingRecordInfoActivity;
import com.jalnefen.charging.view.activity.UIChangingStartActivity;
import com.jalnefen.charging.view.activity.UIChangingStartFailureActivity;
import com.jalnefen.charging.view.activity.UIChangingStateDetailActivity;
import com.jalnefen.charging.view.activity.UIChargingRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Charging jobs (starting, progress, stopping, records and their bills, paying a record
 * late, resuming) from the app's start against the backend stand-in. The gateway answers unpaid;
 * where a job follows a payment, the test sets the stand-in to paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingProgressJobsTest {

    @Before
    public void setUp() {
        // Gives every test a new app and backend state, so that index 0 of the charge records is
        // read as this test's own order.
        fresh();
    }

    @After
    public void tearDown() {
        // Pairs with fresh(). JUnit runs it after a failing test too, so the next test never sees
        // this one's screens.
        AppStart.end();
    }

    /** Prepays ￥50 on GY000101 with Alipay from the main screen; returns the main screen. */
    private static Activity prepaid(boolean paid) {
        // Must be set before pay() below, because the outcome of paying is taken from the gateway
        // answer at that moment. With false the order stays unpaid, which is the 待支付 state that
        // recordsByStatus and recordBill look for.
        gatewayPays(paid);
        Activity main = mainScreen(PHONE, 8000);
        // scanner opens the scan screen from main. typed enters the pile code there and returns
        // the order detail screen, where the amount and the payment method are chosen.
        Activity detail = typed(scanner(main), "GY000101");
        amount(detail, "50");
        pay(detail, "支付宝");
        // Returns main rather than the detail screen, so callers go on from the tabs.
        return main;
    }

    /** 我的 → 充电订单, with its first page loaded. */
    private static Activity list(Activity main) {
        click(main, R.id.tv_tab_me);
        click(main, R.id.rl_charging_order_manager);
        // next waits up to 3 s for the activity started by the tap and returns it.
        Activity list = next(3000);
        assertTrue(list instanceof UIChargingRecordActivity);
        // The list loads asynchronously. The wait ends on either a row or the empty label, so an
        // empty list does not stall for the full 5 s. It fails only if neither appears.
        assertTrue(idleUntil(() -> viewContaining(list, "花果园充电站") != null || viewContaining(list, "暂无订单信息哦！") != null, 5000));
        return list;
    }

    /** The paid record started from the list, waited on until the pile charges: the progress screen. */
    private static Activity charging(Activity main) {
        // Taps the first row naming the station. Only a paid record waiting for its start leads to
        // the start screen here.
        tapContaining(list(main), "花果园充电站");
        Activity start = next(3000);
        assertTrue(start instanceof UIChangingStartActivity);
        // The start screen moves on by itself once the pile reports charging. This waits up to 10
        // s for that next activity, which callers use as the progress screen without checking its
        // type.
        return next(10000);
    }

    /**
     * Reads index 0 of the stored records. It throws if no record exists, so it is only called
     * after prepaid.
     */
    private static JsonObject record() {
        return chargeRecords().get(0);
    }

    @Test
    public void startAndWaitForPile() {
        Activity main = prepaid(true);
        // the paid record waits for its start in the list: tapping it opens the start screen
        tapContaining(list(main), "花果园充电站");
        Activity start = next(3000);
        assertTrue(start instanceof UIChangingStartActivity);
        assertEquals("启动充电", text(start, R.id.tv_title));
        // While the start screen is up, the record is still at status "0".
        assertEquals("0", record().get("chargingStatus").getAsString());
        // The start screen hands over to the progress screen by itself and finishes, and the
        // record moves to "2".
        Activity state = next(10000);
        assertTrue(state instanceof UIChangingStateDetailActivity);
        assertTrue(start.isFinishing());
        assertEquals("2", record().get("chargingStatus").getAsString());
    }

    @Test
    public void recoverFromFailedStart() {
        Activity main = prepaid(true);
        Activity list = list(main);
        // Sets the pile's gun to "0" before the tap, so the start the tap triggers fails.
        plug("GY000101", "0");
        tapContaining(list, "花果园充电站");
        // The start screen comes first and is skipped; the failure screen follows within 5 s.
        next(3000);
        Activity failure = next(5000);
        assertTrue(failure instanceof UIChangingStartFailureActivity);
        assertEquals("启动失败", text(failure, R.id.tv_title));
        // After this failure a restart is offered and the service link is hidden.
        assertEquals(View.VISIBLE, failure.findViewById(R.id.rl_restart).getVisibility());
        assertEquals(View.GONE, failure.findViewById(R.id.tv_link_service).getVisibility());
        assertEquals("4", record().get("chargingStatus").getAsString());
        assertEquals("充电枪未连接", record().get("endMsg").getAsString());
        // plugged in again, the retry starts the same order
        plug("GY000101", "1");
        click(failure, R.id.tv_restart);
        // Tapping restart closes the failure screen and opens a new start screen for the same
        // record.
        assertTrue(failure.isFinishing());
        assertTrue(next(3000) instanceof UIChangingStartActivity);
        assertTrue(next(10000) instanceof UIChangingStateDetailActivity);
        assertEquals("2", record().get("chargingStatus").getAsString());
    }

    @Test
    public void chargingProgress() {
        Activity main = prepaid(true);
        charging(main);
        // back on the home screen the running charge is offered
        Activity home = launch(MainActivity.class);
        assertTrue(idleUntil(() -> home.findViewById(R.id.tv_charging).getVisibility() == View.VISIBLE, 5000));
        click(home, R.id.tv_charging);
        Activity state = next(3000);
        assertTrue(state instanceof UIChangingStateDetailActivity);
        // Waits for both the percentage and the power to be filled in, because each arrives with
        // the real-time data.
        assertTrue(idleUntil(() -> text(state, R.id.tv_process).endsWith("%") && text(state, R.id.tv_p).length() > 0, 5000));
        // Asks the backend's real-time endpoint for the same record, so the power on screen can be
        // compared with the backend's value.
        JsonObject now = ask("POST", "app/charging/realTime", "{\"recodeId\":\"" + record().get("recodeId").getAsString() + "\"}").getAsJsonObject("data");
        assertEquals("充电中", text(state, R.id.tv_title));
        assertEquals("贵A12345", text(state, R.id.tv_car_number));
        assertEquals(now.get("realTimePower").getAsString(), text(state, R.id.tv_p));
        // Two-digit hours with optional two-digit minutes, so both "01小时30分" and "02小时" pass.
        assertTrue(text(state, R.id.tv_remaining_duration).matches("\\d\\d小时(\\d\\d分)?"));
        // The seconds are always "00", for example "00:05:00".
        assertTrue(text(state, R.id.tv_time_duration).matches("\\d\\d:\\d\\d:00"));
        // The "%" is stripped before parsing, so "45.5%" becomes 45.5, which must be at least 30.
        assertTrue(Double.parseDouble(text(state, R.id.tv_process).replace("%", "")) >= 30);
        assertEquals("停止", text(state, R.id.tv_stop));
    }

    @Test
    public void stopCharging() {
        Activity state = charging(prepaid(true));
        // The stop button is only tapped once enabled; a tap before that would not reach the
        // backend.
        assertTrue(idleUntil(() -> state.findViewById(R.id.tv_stop).isEnabled(), 5000));
        click(state, R.id.tv_stop);
        // Leaving "2" shows the backend took the stop. The settled status is checked after the
        // bill opens.
        assertTrue(idleUntil(() -> !"2".equals(record().get("chargingStatus").getAsString()), 5000));
        // stopping, then settled: the bill
        Activity bill = next(10000);
        assertTrue(bill instanceof UIChangingRecordInfoActivity);
        assertTrue(state.isFinishing());
        JsonObject r = record();
        assertEquals("3", r.get("chargingStatus").getAsString());
        assertTrue(idleUntil(() -> "已完成".equals(text(bill, R.id.tv_record_state)), 5000));
        assertEquals("用户主动停止", text(bill, R.id.tv_reason));
        assertEquals("1号桩1枪(直流桩)", text(bill, R.id.tv_device_name));
        // The paid and refunded amounts on the bill come from the record. The prepaid amount is
        // the ￥50 from prepaid.
        assertEquals(r.get("realAmt").getAsString(), text(bill, R.id.tv_order_payed_fee));
        assertEquals(r.get("refundAmt").getAsString(), text(bill, R.id.tv_return_fee));
        assertEquals("50.00", text(bill, R.id.tv_payed_fee));
    }

    @Test
    public void recordsByStatus() {
        // Unpaid, so the new order sits under 待支付 with a pay button in its row.
        Activity list = list(prepaid(false));
        assertTrue(ownTexts(list).contains("去支付"));
        // The 充电中 tab must show the empty label and no row for this order.
        tapContaining(list, "充电中");
        assertTrue(idleUntil(() -> viewContaining(list, "暂无订单信息哦！") != null, 5000));
        assertTrue(viewContaining(list, "花果园充电站") == null);
        tapContaining(list, "待支付");
        assertTrue(idleUntil(() -> viewContaining(list, "花果园充电站") != null, 5000));
        assertTrue(ownTexts(list).contains("去支付"));
        tapContaining(list, "已完成");
        // only the user's seeded finished charge, with nothing to pay
        assertTrue(idleUntil(() -> !ownTexts(list).contains("去支付") && viewContaining(list, "花果园充电站") != null, 5000));
    }

    @Test
    public void recordBill() {
        tapContaining(list(prepaid(false)), "花果园充电站");
        Activity info = next(3000);
        assertTrue(info instanceof UIChangingRecordInfoActivity);
        // The gateway answered unpaid, so the bill shows the order awaiting payment.
        assertTrue(idleUntil(() -> "待支付".equals(text(info, R.id.tv_record_state)), 5000));
        JsonObject r = record();
        assertEquals("花果园充电站", text(info, R.id.tv_changing_name));
        assertEquals("1号桩1枪(直流桩)", text(info, R.id.tv_device_name));
        assertEquals(r.get("orderNo").getAsString(), text(info, R.id.tv_order_no));
        assertEquals("贵A12345", text(info, R.id.tv_car_number));
        assertEquals("50.00", text(info, R.id.tv_payed_fee));
        assertEquals("活动优惠：¥", text(info, R.id.tv_dis_type));
        // The discount and the amount still to pay come from the record's prepaid fields.
        assertEquals(r.get("prepaidDisAmt").getAsString(), text(info, R.id.tv_dis_amount));
        assertEquals(r.get("prepaidRealAmt").getAsString(), text(info, R.id.tv_payed_amount));
        // Allows 4 or 5 whole minutes left, as on an order created moments earlier, for example
        // "剩余支付时间：4分58秒".
        assertTrue(text(info, R.id.tv_countdown).matches("剩余支付时间：[45]分\\d+秒"));
    }

    @Test
    public void payUnpaidOrderBeforeItExpires() {
        // left unpaid past its 5-minute window: the record and its order are cancelled
        Activity main = prepaid(false);
        // Takes the stored record object itself, so the edit below changes what the backend sees,
        // not a copy made by record().
        JsonObject late = Jobs.<List<JsonObject>>store("chargeRecords").get(0);
        // Backdates the order by 5 minutes and 1 second, for example 12:10:00 becomes 12:04:59,
        // just past the payment window.
        late.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 5 * 60000 - 1000)));
        // Pays the late order straight at the gateway endpoint; the reply's msg must report it
        // cancelled.
        JsonObject refused = ask("POST", "api/gateway/parkUnifiedorder", "{\"orderNo\":\"" + late.get("orderNo").getAsString() + "\",\"method\":\"18\"}");
        assertEquals("订单已取消", refused.get("msg").getAsString());
        Activity old = list(main);
        tapContaining(old, "已取消");
        // The tap on the cancelled row opens that record's bill.
        Activity cancelled = next(3000);
        assertTrue(idleUntil(() -> "已取消".equals(text(cancelled, R.id.tv_record_state)), 5000));
        // A cancelled bill shows neither the pay bar nor the countdown.
        assertEquals(View.GONE, cancelled.findViewById(R.id.rl_pay).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.tv_countdown).getVisibility());
        click(cancelled, R.id.iv_app_return);
        // back waits for the list to resume after the bill closes. The old list is then finished,
        // so the later list() opens a new one.
        back(old, cancelled, 100);
        old.finish();

        // a new one paid within its window
        click(main, R.id.tv_tab_home);
        Activity detail = typed(scanner(main), "GY000101");
        amount(detail, "50");
        pay(detail, "支付宝");
        // Finishes the order screen so the next activity is the list that list() expects.
        detail.finish();
        Activity list = list(main);
        // The pay button of the unpaid order opens its bill.
        tapContaining(list, "去支付");
        Activity info = next(3000);
        assertTrue(idleUntil(() -> info.findViewById(R.id.rl_pay).getVisibility() == View.VISIBLE, 5000));
        idleFor(300);
        click(info, R.id.tv_pay);
        // The payment sheet shows the record's amount still to pay, prefixed with ¥.
        assertTrue(ownTexts(info).contains("¥" + record().get("prepaidRealAmt").getAsString()));
        tapContaining(info, "支付宝");
        tapContaining(info, "立即支付");
        // The gateway still answers unpaid, so the sheet reports a failure and isFee stays "0".
        assertTrue(idleUntil(() -> ownTexts(info).stream().anyMatch(t -> t.startsWith("支付失败")), 8000));
        assertEquals("0", record().get("isFee").getAsString());
        // paid at the gateway: back in the list the record now waits for its start
        gatewayPays(true);
        click(info, R.id.tv_pay);
        tapContaining(info, "支付宝");
        tapContaining(info, "立即支付");
        // After the second attempt the record is marked paid with isFee "1".
        assertTrue(idleUntil(() -> "1".equals(record().get("isFee").getAsString()), 8000));
        // a paid record has no payment window: it still waits for its start when as old
        Jobs.<List<JsonObject>>store("chargeRecords").get(0).addProperty("createTime", late.get("createTime").getAsString());
        // Status "1" is what a paid record waiting for its start holds, even with the backdated
        // creation time.
        assertEquals("1", record().get("chargingStatus").getAsString());
        click(info, R.id.iv_app_return);
        back(list, info, 100);
        // The list refreshes on return; once the pay button is gone the row leads to the start
        // screen, as in charging().
        assertTrue(idleUntil(() -> viewContaining(list, "去支付") == null, 5000));
        tapContaining(list, "花果园充电站");
        assertTrue(next(3000) instanceof UIChangingStartActivity);
        assertTrue(next(10000) instanceof UIChangingStateDetailActivity);
    }

    @Test
    public void resumeRunningChargeFromList() {
        Activity main = prepaid(true);
        charging(main);
        Activity list = list(main);
        // The 充电中 tab lists the running record with its plate.
        tapContaining(list, "充电中");
        assertTrue(idleUntil(() -> viewContaining(list, "贵A12345") != null, 5000));
        tapContaining(list, "花果园充电站");
        Activity state = next(3000);
        assertTrue(state instanceof UIChangingStateDetailActivity);
        // The progress screen is opened for this record: its id travels in the intent extra.
        assertEquals(record().get("recodeId").getAsString(), state.getIntent().getStringExtra(UIChangingStateDetailActivity.QUERY_CHANGING_RECORD_ID));
        assertTrue(idleUntil(() -> text(state, R.id.tv_process).endsWith("%"), 5000));
    }
}
