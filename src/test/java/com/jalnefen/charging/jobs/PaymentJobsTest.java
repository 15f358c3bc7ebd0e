/*
 * Runs the payment screens under Robolectric from a fresh start and checks each outcome both on
 * screen and at the backend through ask(). Parking fees go through the pay screen to an H5 web
 * page, whose address and JavaScript callback are inspected. Charging prepayments start from a
 * charging gun's detail, reached by deviceDetail(), and are paid with prepay(). Because WeChat
 * isn't installed, its answers are faked by launching WXPayEntryActivity with a PayResp.
 * gatewayPays(true), called before an order is handed over, makes the gateway settle it, which
 * lets the paid paths be tested; orderStatus() and chargeOrder() read what the backend holds.
 */
package com.jalnefen.charging.jobs;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.gatewayPays;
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
import static com.jalnefen.charging.jobs.Jobs.payScreen;
import static com.jalnefen.charging.jobs.Jobs.tapWholeText;
import static com.jalnefen.charging.jobs.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.utils.RSAUtil;
import com.jalnefen.charging.view.activity.UIChangingStartActivity;
import com.jalnefen.charging.view.activity.UIWebView;
import com.jalnefen.charging.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.security.KeyPairGenerator;

/**
 * Payment jobs, run from the app's start against the backend stand-in:
 * parking fees on the H5 page, charging prepayments in the WeChat and Alipay apps.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * Each test starts from fresh() and is closed by AppStart.end() in tearDown.
     */
    @Before
    public void setUp() {
        fresh();
    }

    @After
    public void tearDown() {
        AppStart.end();
    }

    /** The merchant's channels on the pay screen, the first one chosen. */
    @Test
    public void payChannelsOfMerchant() {
        Activity pay = payScreen("待支付", "万东桥停车场");
        RecyclerView ways = pay.findViewById(R.id.list_pay_way);
        // This merchant offers two channels, and by default only the first radio button is
        // checked; getChildAt needs both rows to be laid out, which payScreen is relied on to have
        // done.
        assertEquals(2, ways.getAdapter().getItemCount());
        assertTrue(texts(pay).contains("微信") && texts(pay).contains("支付宝"));
        assertTrue(((RadioButton) ways.getChildAt(0).findViewById(R.id.rb_pay_way)).isChecked());
        assertFalse(((RadioButton) ways.getChildAt(1).findViewById(R.id.rb_pay_way)).isChecked());
    }

    /** No WeChat here (its message); WeChat's answers, cancelled then paid, as its callback hands them on. */
    @Test
    public void payInWeChat() {
        Activity dev = deviceDetail();
        prepay(dev, "微信");
        // Even without WeChat installed, an order is placed first; chargeOrder() below finds it.
        assertTrue(idleUntil(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()), 5000));
        String orderNo = chargeOrder();
        // A cancel answer must show 支付失败 on the device screen and leave the order cancelled at the
        // gateway.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(screen(dev), idleUntil(() -> texts(dev).contains("支付失败"), 2000));
        assertTrue(idleUntil(() -> "cancel".equals(orderStatus(orderNo)), 5000));

        click(dev, R.id.alert_ok);
        // this time WeChat pays: the gateway settles the new order when the app hands it over
        gatewayPays(true);
        // The toast is cleared so that the next wait sees a new "not installed" message rather
        // than the one left from the first attempt.
        ShadowToast.reset();
        prepay(dev, "微信");
        assertTrue(idleUntil(() -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The first order waiting for payment is now a new one, so the cancelled order was not
        // reused; with gatewayPays on, the new order is already paid.
        assertFalse(orderNo.equals(chargeOrder()));
        assertEquals("paid", orderStatus(chargeOrder()));
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertTrue(screen(dev), idleUntil(() -> texts(dev).contains("支付成功"), 2000));
        click(dev, R.id.alert_ok);
        // Closing the success alert must start UIChangingStartActivity; the queued intent is
        // checked, not a running screen.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UIChangingStartActivity.class.getName(), start.getComponent().getClassName());
    }

    /** The Alipay SDK answers a failure here; the order stays unpaid. */
    @Test
    public void payWithAlipay() {
        Activity dev = deviceDetail();
        prepay(dev, "支付宝");
        // The SDK answers with a failure under the test runtime, so the wait allows up to 10000 ms
        // for the message.
        assertTrue(screen(dev), idleUntil(() -> texts(dev).contains("支付失败"), 10000));
        String orderNo = chargeOrder();
        assertEquals("unpaid", orderStatus(orderNo));
    }

    /** The H5 page's address, and its script reporting back: the order is asked for and still unpaid. */
    @Test
    public void payOnH5Page() throws Exception {
        Activity pay = payScreen("待支付", "万东桥停车场");
        Activity web = h5(pay);
        // The order number comes from the backend, because the page address must contain exactly
        // that number.
        String orderNo = ask("GET", "app/order/recodeQueryOrder/pr2", null).getAsJsonObject("data").get("orderNo").getAsString();
        // The address carries the amount 6.00, the order number as id, paytype 0 for the first
        // channel (chosen by default) and deptId d1; the Alipay path below checks paytype=1.
        assertEquals("http://payh5.parking.example/pages/dp2/appPay?amount=6.00&id=" + orderNo + "&paytype=0&platform=app&deptId=d1",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The page reports back through a JavaScript interface registered as "android"; payResult
        // is looked up on its class and made accessible so that the test can call it as the page
        // would.
        Object js = shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("android");
        Method payResult = js.getClass().getDeclaredMethod("payResult", String.class);
        payResult.setAccessible(true);
        payResult.invoke(js, "success");
        back(pay, web, 20);
        // Right after the page closes, the pay screen shows 查询中... while it asks for the result;
        // since the gateway still has the order unpaid, the answer is the "still processing"
        // message.
        assertTrue(texts(pay).contains("查询中..."));
        assertTrue(screen(pay), idleUntil(() -> texts(pay).contains("订单正在处理中，请稍后重试"), 8000));
        assertEquals("unpaid", orderStatus(orderNo));
    }

    /** Paid at the gateway, the page closed: the result asked for, the record showing the prepayment. */
    @Test
    public void confirmResultAfterReturning() {
        // Set before the order is placed, so the gateway marks it paid even though the web page is
        // closed without any payment made.
        gatewayPays(true);
        Activity list = parkRecords("停车中");
        tapWholeText(list, "去支付");
        Activity info = next(5000);
        // The pay button row on the record's detail shows only for a record that still owes money;
        // it hides again once the payment is confirmed.
        assertTrue(idleUntil(() -> info.findViewById(R.id.rl_pay).getVisibility() == View.VISIBLE, 5000));
        click(info, R.id.tv_pay);
        Activity pay = next(5000);
        assertTrue(idleUntil(() -> "13.00".equals(text(pay, R.id.tv_total_pay)), 5000));
        tapWholeText(pay, "支付宝");
        Activity web = h5(pay);
        // Choosing 支付宝 switches paytype in the page address to 1.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().contains("&paytype=1&"));
        click(web, R.id.iv_app_return);
        back(pay, web, 20);
        // After returning from the page, the pay screen asks for the result; a paid order gives
        // the leave-within-15-minutes message.
        assertTrue(screen(pay), idleUntil(() -> texts(pay).contains("支付成功,请在15分钟内离场"), 8000));
        click(pay, R.id.alert_ok);
        back(info, pay, 20);
        assertTrue(idleUntil(() -> info.findViewById(R.id.rl_pay).getVisibility() == View.GONE, 5000));
        assertTrue(idleUntil(() -> ((RecyclerView) info.findViewById(R.id.list_view)).getAdapter().getItemCount() == 1, 5000));
        assertEquals("¥13.00", text(info, R.id.tv_payed_amount));
        // Order status "3" is what the backend holds for the settled order of record pr3.
        assertEquals("3", ask("GET", "app/order/recodeQueryOrder/pr3", null).getAsJsonObject("data").get("orderStatus").getAsString());
    }

    /** The channels' error path: a request that can't be signed reaches no channel, and paying asks for one. */
    @Test
    public void unsignedChannelQueryLeavesNoChannel() throws Exception {
        // An EC private key put where the RSA helper expects its key makes signing fail, so the
        // channel request is never sent.
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        RSAUtil.privateKey = g.generateKeyPair().getPrivate();
        try {
            Activity pay = payScreenUnsigned();
            assertEquals(0, ((RecyclerView) pay.findViewById(R.id.list_pay_way)).getAdapter().getItemCount());
            assertEquals("", text(pay, R.id.tv_total_pay));
            click(pay, R.id.tv_order_pay);
            assertTrue(screen(pay), texts(pay).contains("请选择支付方式"));
        } finally {
            // The key is static, so it is reset even when an assertion fails, which keeps the next
            // test from signing with the EC key.
            RSAUtil.privateKey = null;
        }
    }

    // ---- helpers ----

    private static Activity payScreenUnsigned() {
        Activity list = parkRecords("待支付");
        tapWholeText(list, "去支付");
        Activity pay = next(5000);
        // the failure is told at once, with no request sent
        assertTrue(idleUntil(() -> texts(pay).contains("提示"), 5000));
        idleFor(200);
        return pay;
    }

    /** Submits the order on the pay screen and pays: the H5 page it opens. */
    private static Activity h5(Activity pay) {
        // Submitting the order turns the button into 立即支付; tapping that opens the web page.
        click(pay, R.id.tv_order_pay);
        assertTrue(screen(pay), idleUntil(() -> texts(pay).contains("立即支付"), 5000));
        click(pay, R.id.tv_pay);
        Activity web = next(5000);
        assertTrue(String.valueOf(web), web instanceof UIWebView);
        return web;
    }

    /** A gun's detail reached as a user does: search → scan → type the gun's code; car and 50 yuan chosen. */
    private static Activity deviceDetail() {
        Activity main = mainScreen(PHONE, 5000);
        idleFor(100);
        // GY000101 is the gun's code typed on the scan screen.
        Activity dev = Jobs.deviceDetail(main, "GY000101");
        assertTrue(idleUntil(() -> "贵A12345".equals(text(dev, R.id.tv_car_number)), 5000));
        click(dev, R.id.tv_payable);
        Activity amount = next(5000);
        assertTrue(idleUntil(() -> texts(amount).contains("50"), 5000));
        tapWholeText(amount, "50");
        click(amount, R.id.tv_submit);
        back(dev, amount, 20);
        // The expected amount to pay is asked from the backend with the same station, amount,
        // manufacturer and charger type, so the check follows whatever discount rule the backend
        // applies; the device screen prints it with the full-width ￥ sign.
        String real = ask("POST", "app/charging/recode/calculatePrepaidDiscount",
                "{\"stationId\":\"st1\",\"prepaidAmt\":\"50\",\"manufacturerId\":\"m1\",\"chargerType\":\"1\"}")
                .getAsJsonObject("data").get("prepaidRealAmt").getAsString();
        assertTrue(idleUntil(() -> texts(dev).contains("￥" + real), 5000));
        return dev;
    }

    /** Starts charging and pays the prepayment through the channel named. */
    private static void prepay(Activity dev, String channel) {
        // The order of steps matters: start charging, pick the channel by its label, pay, then
        // confirm the dialog.
        click(dev, R.id.tv_start_changing);
        tapWholeText(dev, channel);
        click(dev, R.id.tv_pay);
        click(dev, R.id.dialog_ok);
    }

    /** The order of the user's charge waiting for payment, as the stand-in keeps it. */
    private static String chargeOrder() {
        // Only orders with orderStatus "1" are listed, and the first row is taken; with none, the
        // result is an empty string.
        JsonObject rows = ask("POST", "app/charging/recode/list", "{\"orderStatus\":\"1\",\"pageNum\":1,\"pageSize\":20}");
        return rows.getAsJsonArray("rows").size() == 0 ? ""
                : rows.getAsJsonArray("rows").get(0).getAsJsonObject().get("orderNo").getAsString();
    }

    private static String orderStatus(String orderNo) {
        JsonObject r = ask("GET", "api/gateway/getOrderStatus?orderNo=" + orderNo, null);
        // When data isn't an object, the msg text is returned instead, so callers always get a
        // string to compare.
        return r.has("data") && r.get("data").isJsonObject() ? r.getAsJsonObject("data").get("status").getAsString() : r.get("msg").getAsString();
    }

    /** WeChat returns to the app with its pay answer, as it starts the app's callback screen. */
    private static void weChatAnswers(int errCode) {
        // The PayResp is turned into extras with toBundle, in the form the callback screen reads.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b);
        // The content, sdk and package values appear twice, as extras and as arguments to the
        // checksum extra, so they must match in both places.
        String content = "weixin://sendresp";
        int sdk = 638058496;
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdk);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", a.a(content, sdk, "com.tencent.mm"));
        Activity callback = launch(intent);
        // The callback screen finishes at once; idleFor lets the app act on the answer before the
        // caller checks the screen.
        assertTrue(callback.isFinishing());
        idleFor(20);
    }
}
