package com.jalnefen.charging.view.activity;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.launch;
import static com.jalnefen.charging.AppStart.login;
import static com.jalnefen.charging.AppStart.settle;
import static com.jalnefen.charging.AppStart.texts;
import static com.jalnefen.charging.jobs.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.model.entity.BaseEntity;
import com.jalnefen.charging.model.entity.OrderResultVo;
import com.jalnefen.charging.model.entity.ParkRecord;
import com.jalnefen.charging.model.entity.UseCoupon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The parking pay screen's rules: the amounts a coupon leaves, what each payment result says, and
 * the order states that stop a payment.
 */
@RunWith(RobolectricTestRunner.class)
public class UIOrderPaySubmitTest {

    @Before
    public void setUp() {
        fresh();
        login("13800000001");
        // the main screen the login opens is not needed here
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        AppStart.end();
    }

    /** A coupon's new fee becomes the amount paid; the discount is the old fee less the new, at two places. */
    @Test
    public void couponAmounts() {
        UIOrderPaySubmit pay = open("1", "12");
        assertEquals("12.00", text(pay, R.id.tv_total_pay));
        pay.onUseCouponSuccess(coupon("12", "7.5"));
        assertEquals("7.50", text(pay, R.id.tv_total_pay));
        assertEquals("优惠金额：4.50", text(pay, R.id.tv_coupon_tips));
        assertEquals("优惠：¥4.50", text(pay, R.id.tv_discount));
        // a coupon that covers the whole fee leaves nothing to pay, and no order is placed
        pay.onUseCouponSuccess(coupon("12", ""));
        assertEquals("0.00", text(pay, R.id.tv_total_pay));
        click(pay, R.id.tv_order_pay);
        assertTrue(idleUntil(() -> texts(pay).contains("订单金额不能为空"), 5000));
        pay.onUseCouponSuccess(null);
        assertTrue(texts(pay).contains("数据异常"));
    }

    /** After the page: paid says so (with the minutes to leave for a prepayment), cancelled and the rest too. */
    @Test
    public void payResults() {
        UIOrderPaySubmit parked = open("0", "20");
        parked.onQueryPayResultSuccess(entity("paid"));
        assertTrue(texts(parked).contains("支付成功,请在15分钟内离场"));
        parked.onQueryPayResultSuccess(entity("cancel"));
        assertTrue(texts(parked).contains("支付已取消"));
        parked.onQueryPayResultSuccess(entity("unpaid"));
        assertTrue(texts(parked).contains("订单正在处理中，请稍后重试"));
        parked.onQueryPayResultFail(500, "订单不存在");
        assertTrue(texts(parked).contains("支付异常，请稍后重试"));
        click(parked, R.id.alert_ok);
        assertTrue(parked.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(parked).getResultCode());

        UIOrderPaySubmit left = open("1", "12");
        left.onQueryPayResultSuccess(entity("paid"));
        assertTrue(texts(left).contains("支付成功"));
    }

    /** An order already paid or still being paid stops the submit, and its alert closes the screen. */
    @Test
    public void orderStatesStopPaying() {
        UIOrderPaySubmit pay = open("1", "12");
        pay.onRecordPayStateSuccess("9");
        assertFalse(texts(pay).contains("该订单已支付"));
        pay.onRecordPayStateSuccess("1");
        assertTrue(texts(pay).contains("该订单已支付"));
        pay.onQueryOrderStatusSuccess(order("2"));
        assertTrue(texts(pay).contains("该订单正在处理，请稍后重试"));
        click(pay, R.id.alert_ok);
        assertTrue(pay.isFinishing());
    }

    /** The list opens the pay screen for an unpaid order only; the other states are told. */
    @Test
    public void listOrderStates() {
        UIParkRecordActivity list = launch(UIParkRecordActivity.class);
        list.onItemPayClicked(record("1", "12"));
        list.onQueryOrderStatusSuccess(order("3"));
        assertTrue(texts(list).contains("该订单已支付"));
        list.onQueryOrderStatusSuccess(order("2"));
        assertTrue(texts(list).contains("该订单正在处理，请稍后重试"));
        list.onQueryOrderStatusSuccess(order("1"));
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UIOrderPaySubmit.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", ((OrderResultVo) pay.getSerializableExtra("query_order")).getOrderStatus());
    }

    /** The pay screen for the user's record pr2 (park pk2, merchant d1) as parked ("0") or left ("1"), owing this much. */
    private static UIOrderPaySubmit open(String outSite, String due) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIOrderPaySubmit.class);
        intent.putExtra(UIOrderPaySubmit.QUERY_RECORD, record(outSite, due));
        UIOrderPaySubmit pay = (UIOrderPaySubmit) launch(intent);
        // the park's rules (minutes to leave after a prepayment) answer apart from the rest
        assertTrue(idleUntil(() -> texts(pay).contains("暂无可使用优惠券"), 5000));
        assertTrue(settle());
        return pay;
    }

    private static ParkRecord record(String outSite, String due) {
        return Http.GSON.fromJson("{\"recodeId\":\"pr2\",\"parkId\":\"pk2\",\"deptId\":\"d1\",\"carNumber\":\"贵A12345\",\"isOutSite\":\"" + outSite
                + "\",\"feeAmount\":\"" + due + "\",\"arrearsAmount\":\"" + due + "\",\"stopTime\":\"90\"}", ParkRecord.class);
    }

    private static UseCoupon coupon(String oldFee, String newFee) {
        return Http.GSON.fromJson("{\"couponId\":\"c1\",\"sn\":\"SN1\",\"oldFee\":\"" + oldFee + "\",\"newFee\":\"" + newFee + "\"}", UseCoupon.class);
    }

    private static BaseEntity entity(String status) {
        return Http.GSON.fromJson("{\"status\":\"" + status + "\"}", BaseEntity.class);
    }

    private static OrderResultVo order(String status) {
        return Http.GSON.fromJson("{\"orderNo\":\"ORD1\",\"orderStatus\":\"" + status + "\"}", OrderResultVo.class);
    }
}
