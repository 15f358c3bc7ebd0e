package com.jalnefen.charging.view.activity;

import static com.jalnefen.charging.AppStart.click;
import static com.jalnefen.charging.AppStart.fresh;
import static com.jalnefen.charging.AppStart.gatewayPays;
import static com.jalnefen.charging.AppStart.idleUntil;
import static com.jalnefen.charging.AppStart.launch;
import static com.jalnefen.charging.AppStart.login;
import static com.jalnefen.charging.jobs.Jobs.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.jalnefen.charging.AppStart;
import com.jalnefen.charging.R;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.utils.RSAUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The H5 pay page's rules: a card payment asks the gateway for its result when the page is closed;
 * without its order the page opens the site's home; links to WeChat and the phone leave the page.
 */
@RunWith(RobolectricTestRunner.class)
public class UIWebViewTest {

    @Before
    public void setUp() {
        fresh();
        login("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        AppStart.end();
    }

    /** Closing the page of a card order hands back the gateway's answer: unpaid, then paid. */
    @Test
    public void closeAsksCardResult() throws Exception {
        String orderNo = cardOrder();
        Activity unpaid = page(orderNo);
        click(unpaid, R.id.iv_app_return);
        assertTrue(idleUntil(unpaid::isFinishing, 5000));
        assertEquals("订单未支付", shadowOf(unpaid).getResultIntent().getStringExtra("payResult"));

        gatewayPays(true);
        Activity paid = page(orderNo);
        click(paid, R.id.iv_app_return);
        assertTrue(idleUntil(paid::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        assertEquals("success", shadowOf(paid).getResultIntent().getStringExtra("payResult"));
    }

    /** Without an order the site's home loads; WeChat's pay link and a phone number go to other apps. */
    @Test
    public void pageLinks() {
        Activity web = launch(UIWebView.class);
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("http://www.parking.example", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=wx1");
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wx.getAction());
        assertEquals("weixin://wap/pay?prepayid=wx1", wx.getDataString());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:085188880001");
        assertEquals("tel:085188880001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://payh5.parking.example/pages/dp2/result");
        assertEquals("http://payh5.parking.example/pages/dp2/result", shadowOf(view).getLastLoadedUrl());
    }

    /** The card page as the card screen opens it (WeChat on the page, no order type). */
    private static Activity page(String orderNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIWebView.class);
        intent.putExtra(UIWebView.PAY_AMOUNT, "300.00");
        intent.putExtra(UIWebView.PAY_ID, orderNo);
        intent.putExtra(UIWebView.PAY_DEPT_ID, "d1");
        intent.putExtra(UIWebView.PAY_TYPE, "0");
        return launch(intent);
    }

    /** A month card bought for the user's plate and its order placed at the gateway, as the card screen does. */
    private static String cardOrder() throws Exception {
        JsonObject buy = ask("POST", "app/coupon/handle/monthlyAndSub",
                "{\"logId\":\"c1\",\"carNumber\":\"贵A12345\",\"isColor\":\"3\",\"buyNum\":\"1\",\"parkId\":\"pk1\"}").getAsJsonObject("data");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("businessType", "2");
        order.put("channel", "1");
        order.put("deptId", "d1");
        order.put("details", "[{\"commodityNum\":\"1\",\"deptId\":\"d1\",\"feeAmt\":\"300.00\",\"realAmt\":\"300.00\",\"disAmt\":\"0.00\","
                + "\"isPrepayment\":false,\"parkId\":\"pk1\",\"recodeId\":\"" + buy.get("logId").getAsString() + "\"}]");
        order.put("totalAmt", "300.00");
        order.put("method", "10");
        order.put("realAmt", "300.00");
        order.put("userId", "u1");
        if (RSAUtil.privateKey == null) {
            RSAUtil.loadPrivateKey();
        }
        order.put("sign", new String(RSAUtil.sign(RSAUtil.createContentNew(order))));
        return ask("POST", "api/gateway/unifiedorder", Http.GSON.toJson(order)).getAsJsonObject("data").get("orderNo").getAsString();
    }
}
