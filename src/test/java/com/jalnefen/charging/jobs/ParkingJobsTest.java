package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.backend;
import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.idleFor;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.launch;
import static com.jalnefen.charging.AppStart.login;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.screen;
import static com.jalnefen.charging.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.view.activity.UIChangingRecordInfoActivity;
import com.jalnefen.charging.view.activity.UIOrderPaySubmit;
import com.jalnefen.charging.view.activity.UIParkRecordActivity;
import com.jalnefen.charging.view.activity.UIParkRecordInfoActivity;
import com.jalnefen.charging.view.activity.UIUseCouponActivity;
import com.jalnefen.charging.view.activity.UIWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Parking jobs P1–P5 of notes/jobs.md §2.6, run from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingJobsTest {

    @Before
    public void setUp() {
        fresh();
    }

    @After
    public void tearDown() {
        AppStart.end();
    }

    /** P1: the records under each status tab, as the stand-in keeps them. */
    @Test
    public void parkingRecordsByStatus() {
        Activity list = records(null);
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.rcl_detail)).getAdapter().getItemCount());
        tab(list, "待支付", "万东桥停车场");
        assertTrue(screen(list), texts(list).contains("应付：¥12.00"));
        assertFalse(texts(list).contains("花果园停车场"));
        tab(list, "停车中", "花果园停车场");
        assertTrue(texts(list).contains("A20车位"));
        tab(list, "已完成", "A12车位");
        assertTrue(texts(list).contains("实付：¥8.00"));
        assertEquals(1, ask("POST", "app/recode/list", "{\"voStatus\":\"3\",\"pageNum\":1,\"pageSize\":20}").get("total").getAsInt());
    }

    /** P2: a finished record with the prepayment that paid it. */
    @Test
    public void parkingRecordWithPrepayments() {
        Activity info = finishedRecord();
        assertEquals("贵A12345(绿)", text(info, R.id.tv_car_number));
        assertEquals("3小时20分钟", text(info, R.id.tv_parking_time));
        assertEquals("¥8.00", text(info, R.id.tv_fee_amount));
        assertEquals("微信支付", text(info, R.id.tv_pay_type));
        click(info, R.id.iv_more);
        RecyclerView prepays = info.findViewById(R.id.list_view);
        assertTrue(idleUntil(() -> prepays.getAdapter().getItemCount() == 1, 5000));
        idleFor(100);
        assertTrue(screen(info), texts(info).contains("¥8.00") && texts(info).contains("微信支付"));
    }

    /** P3: paying a car still parked from its record: the order the stand-in placed and the pay page. */
    @Test
    public void payParkingFee() {
        Activity pay = payScreen("停车中", "花果园停车场");
        assertEquals("20.00", text(pay, R.id.tv_total_pay));
        assertEquals("贵A8B888", text(pay, R.id.tv_car_number));
        click(pay, R.id.tv_order_pay);
        assertTrue(idleUntil(() -> texts(pay).contains("立即支付"), 5000));
        assertTrue(screen(pay), texts(pay).contains("¥20.00"));
        click(pay, R.id.tv_pay);
        Activity web = next(5000);
        assertTrue(String.valueOf(web), web instanceof UIWebView);
        JsonObject order = ask("GET", "app/order/recodeQueryOrder/pr3", null).getAsJsonObject("data");
        assertEquals("1", order.get("orderStatus").getAsString());
        assertEquals("20.00", order.get("realAmt").getAsString());
        assertEquals("unpaid", ask("GET", "api/gateway/getOrderStatus?orderNo=" + order.get("orderNo").getAsString(), null)
                .getAsJsonObject("data").get("status").getAsString());
    }

    /** P4: a coupon received on the home page taken off the fee, and the order placed with it. */
    @Test
    public void applyCouponToParkingFee() {
        login("13800000001");
        Activity main = next(5000);
        assertTrue(idleUntil(() -> texts(main).contains("花果园满20减8"), 5000));
        tap(main, "立即领取");
        // received: the app shows the coupon list; the user comes back to the main screen
        assertTrue(String.valueOf(next(5000)).contains("UICouponListActivity"));
        Activity pay = payScreen(main, "停车中", "花果园停车场");
        assertTrue(idleUntil(() -> "有可使用优惠券".equals(text(pay, R.id.tv_coupon_tips)), 5000));
        click(pay, R.id.rl_coupon);
        Activity coupons = next(5000);
        assertTrue(coupons instanceof UIUseCouponActivity);
        assertTrue(idleUntil(() -> texts(coupons).contains("花果园满20减8"), 5000));
        tap(coupons, "使用");
        back(coupons, pay);
        assertTrue(idleUntil(() -> "12.00".equals(text(pay, R.id.tv_total_pay)), 5000));
        assertEquals("优惠金额：8.00", text(pay, R.id.tv_coupon_tips));
        click(pay, R.id.tv_order_pay);
        assertTrue(idleUntil(() -> texts(pay).contains("立即支付"), 5000));
        JsonObject order = ask("GET", "app/order/recodeQueryOrder/pr3", null).getAsJsonObject("data");
        assertEquals("8.00", order.get("disAmt").getAsString());
        assertEquals("12.00", order.get("realAmt").getAsString());
    }

    /** P5: the charge made during a stay, opened from the parking record. */
    @Test
    public void chargingRecordOfParkingRecord() {
        Activity info = finishedRecord();
        assertEquals("40分钟", text(info, R.id.tv_changing_time));
        click(info, R.id.tv_changing_time);
        Activity charge = next(5000);
        assertTrue(String.valueOf(charge), charge instanceof UIChangingRecordInfoActivity);
        assertTrue(idleUntil(() -> texts(charge).contains("花果园充电站"), 5000));
        assertTrue(screen(charge), texts(charge).contains("贵A12345"));
    }

    /** The screens opened without their record close at once with their message. */
    @Test
    public void screensWithoutRecordClose() {
        String[] messages = {"订单数据错误", "数据异常", "数据异常"};
        Class<?>[] screens = {UIParkRecordInfoActivity.class, UIOrderPaySubmit.class, UIUseCouponActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), screens[i]));
            assertTrue(screens[i].getSimpleName(), a.isFinishing());
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
    }

    // ---- helpers, also used by PaymentJobsTest ----

    /** Signs in, opens Me → parking records and, if given, the tab; returns the list screen. */
    static Activity records(String tab) {
        login("13800000001");
        return records(next(5000), tab);
    }

    static Activity records(Activity main, String tab) {
        idleFor(100);
        click(main, R.id.tv_tab_me);
        click(main, R.id.rl_order_manager);
        Activity list = next(5000);
        assertTrue(String.valueOf(list), list instanceof UIParkRecordActivity);
        assertTrue(idleUntil(() -> texts(list).contains("万东桥停车场"), 5000));
        if (tab != null) {
            tab(list, tab, null);
        }
        return list;
    }

    /** Taps a status tab and waits for its rows (one with the given text, if any). */
    static void tab(Activity list, String tab, String row) {
        tap(list, tab);
        // the tab's query answered and its rows laid out
        idleUntil(() -> Http.CLIENT.dispatcher().runningCallsCount() == 0 && (row == null || texts(list).contains(row)), 5000);
        idleFor(100);
    }

    /** The pay screen of the record with this park name under the tab, reached by its pay button. */
    static Activity payScreen(String tab, String park) {
        login("13800000001");
        return payScreen(next(5000), tab, park);
    }

    static Activity payScreen(Activity main, String tab, String park) {
        Activity list = records(main, tab);
        assertTrue(idleUntil(() -> texts(list).contains(park), 5000));
        tap(list, "去支付");
        Activity a = next(5000);
        if (a instanceof UIParkRecordInfoActivity) {
            // a car still parked pays from its record
            Activity info = a;
            assertTrue(idleUntil(() -> info.findViewById(R.id.rl_pay).getVisibility() == View.VISIBLE, 5000));
            click(info, R.id.tv_pay);
            a = next(5000);
        }
        Activity pay = a;
        assertTrue(String.valueOf(pay), pay instanceof UIOrderPaySubmit);
        assertTrue(idleUntil(() -> texts(pay).contains("微信") && !"".equals(text(pay, R.id.tv_total_pay)), 5000));
        idleFor(200);
        return pay;
    }

    /** The finished record's detail, opened from the 已完成 tab. */
    private static Activity finishedRecord() {
        Activity list = records("已完成");
        tap(list, "详情");
        Activity info = next(5000);
        assertTrue(String.valueOf(info), info instanceof UIParkRecordInfoActivity);
        assertTrue(idleUntil(() -> "¥8.00".equals(text(info, R.id.tv_fee_amount)), 5000));
        return info;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The visible view showing exactly this text, in the dialog on top or else the screen. */
    static View view(Activity a, String text) {
        View v = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View f = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            v = f != null ? f : v;
        }
        return v != null ? v : find(a.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Taps where this text shows, as a finger would: the nearest view that takes the tap. */
    static void tap(Activity a, String text) {
        View v = view(a, text);
        assertTrue("no " + text + " on " + screen(a), v != null);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idleFor(20);
    }

    /** Hands the result of a finished screen back to the one that started it. */
    static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idleFor(20);
    }

    /** What the stand-in answers the signed-in user (the app's own client and token). */
    public static JsonObject ask(String verb, String path, String json) {
        Request.Builder r = new Request.Builder().url(backend().baseUrl() + path);
        r.method(verb, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        try (Response res = Http.CLIENT.newCall(r.build()).execute()) {
            return new JsonParser().parse(res.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
