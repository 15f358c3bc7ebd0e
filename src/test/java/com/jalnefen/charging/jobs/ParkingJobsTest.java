package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.backend;
import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.idleFor;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.launch;
import static com.jalnefen.charging.AppStart.next;
import static com.jalnefen.charging.AppStart.screen;
import static com.jalnefen.charging.AppStart.texts;
import static com.jalnefen.charging.jobs.Jobs.PHONE;
import static com.jalnefen.charging.jobs.Jobs.ask;
import static com.jalnefen.charging.jobs.Jobs.back;
import static com.jalnefen.charging.jobs.Jobs.mainScreen;
import static com.jalnefen.charging.jobs.Jobs.parkRecords;
import static com.jalnefen.charging.jobs.Jobs.parkTab;
import static com.jalnefen.charging.jobs.Jobs.payScreen;
import static com.jalnefen.charging.jobs.Jobs.tapWholeText;
import static com.jalnefen.charging.jobs.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.view.activity.UIChangingRecordInfoActivity;
import com.jalnefen.charging.view.activity.UIOrderPaySubmit;
import com.jalnefen.charging.view.activity.UIParkRecordInfoActivity;
import com.jalnefen.charging.view.activity.UIUseCouponActivity;
import com.jalnefen.charging.view.activity.UIWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Parking jobs, run from the app's start against the backend stand-in.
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

    /** The records under each status tab, as the stand-in keeps them. */
    @Test
    public void parkingRecordsByStatus() {
        Activity list = parkRecords(null);
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.rcl_detail)).getAdapter().getItemCount());
        parkTab(list, "待支付", "万东桥停车场");
        // 230 minutes by its rule (3元 the first 60 minutes, 1元 each next 60): 3 + 3 × 1
        assertTrue(screen(list), texts(list).contains("应付：¥6.00"));
        assertFalse(texts(list).contains("花果园停车场"));
        parkTab(list, "停车中", "花果园停车场");
        assertTrue(texts(list).contains("A20车位"));
        parkTab(list, "已完成", "A12车位");
        assertTrue(texts(list).contains("实付：¥8.00"));
        assertEquals(1, ask("POST", "app/recode/list", "{\"voStatus\":\"3\",\"pageNum\":1,\"pageSize\":20}").get("total").getAsInt());
    }

    /** A finished record with the prepayment that paid it. */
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

    /** Paying a car still parked from its record: the order the stand-in placed and the pay page. */
    @Test
    public void payParkingFee() {
        Activity pay = payScreen("停车中", "花果园停车场");
        // 700 minutes so far by its rule (2元 the first 60 minutes, 1元 each next 60, 20元 a day at most): 2 + 11 × 1
        assertEquals("13.00", text(pay, R.id.tv_total_pay));
        // 合计：¥ stands right before the amount, in the bar beside 提交订单
        ViewGroup bar = (ViewGroup) pay.findViewById(R.id.tv_total_tips).getParent();
        assertEquals("合计：¥ ", text(pay, R.id.tv_total_tips));
        assertEquals(bar.indexOfChild(pay.findViewById(R.id.tv_total_tips)) + 1, bar.indexOfChild(pay.findViewById(R.id.tv_total_pay)));
        assertSame(bar, pay.findViewById(R.id.tv_order_pay).getParent().getParent());
        assertEquals("贵A8B888", text(pay, R.id.tv_car_number));
        click(pay, R.id.tv_order_pay);
        assertTrue(idleUntil(() -> texts(pay).contains("立即支付"), 5000));
        assertTrue(screen(pay), texts(pay).contains("¥13.00"));
        click(pay, R.id.tv_pay);
        Activity web = next(5000);
        assertTrue(String.valueOf(web), web instanceof UIWebView);
        JsonObject order = ask("GET", "app/order/recodeQueryOrder/pr3", null).getAsJsonObject("data");
        assertEquals("1", order.get("orderStatus").getAsString());
        assertEquals("13.00", order.get("realAmt").getAsString());
        assertEquals("unpaid", ask("GET", "api/gateway/getOrderStatus?orderNo=" + order.get("orderNo").getAsString(), null)
                .getAsJsonObject("data").get("status").getAsString());
    }

    /** A coupon received on the home page taken off the fee, and the order placed with it. */
    @Test
    public void applyCouponToParkingFee() {
        // parked 19 hours by now: 2 + 18 × 1 = 20.00, the coupon's 满20 reached
        for (JsonObject r : Jobs.<List<JsonObject>>store("parkRecords")) {
            if ("pr3".equals(r.get("recodeId").getAsString())) {
                r.addProperty("in", System.currentTimeMillis() - 19 * 3600000L);
            }
        }
        Activity main = mainScreen(PHONE, 5000);
        assertTrue(idleUntil(() -> texts(main).contains("花果园满20减8"), 5000));
        tapWholeText(main, "立即领取");
        // received: the app shows the coupon list; the user comes back to the main screen
        assertTrue(String.valueOf(next(5000)).contains("UICouponListActivity"));
        Activity pay = payScreen(main, "停车中", "花果园停车场");
        assertTrue(idleUntil(() -> "有可使用优惠券".equals(text(pay, R.id.tv_coupon_tips)), 5000));
        click(pay, R.id.rl_coupon);
        Activity coupons = next(5000);
        assertTrue(coupons instanceof UIUseCouponActivity);
        assertTrue(idleUntil(() -> texts(coupons).contains("花果园满20减8"), 5000));
        tapWholeText(coupons, "使用");
        back(pay, coupons, 20);
        assertTrue(idleUntil(() -> "12.00".equals(text(pay, R.id.tv_total_pay)), 5000));
        assertEquals("优惠金额：8.00", text(pay, R.id.tv_coupon_tips));
        click(pay, R.id.tv_order_pay);
        assertTrue(idleUntil(() -> texts(pay).contains("立即支付"), 5000));
        JsonObject order = ask("GET", "app/order/recodeQueryOrder/pr3", null).getAsJsonObject("data");
        assertEquals("8.00", order.get("disAmt").getAsString());
        assertEquals("12.00", order.get("realAmt").getAsString());
    }

    /** The charge made during a stay, opened from the parking record. */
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

    // ---- helpers ----

    /** The finished record's detail, opened from the 已完成 tab. */
    private static Activity finishedRecord() {
        Activity list = parkRecords("已完成");
        tapWholeText(list, "详情");
        Activity info = next(5000);
        assertTrue(String.valueOf(info), info instanceof UIParkRecordInfoActivity);
        assertTrue(idleUntil(() -> "¥8.00".equals(text(info, R.id.tv_fee_amount)), 5000));
        return info;
    }
}
