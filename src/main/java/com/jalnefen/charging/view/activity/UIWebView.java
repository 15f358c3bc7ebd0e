/*
 * Opens a payment page in an IWebView. The URL is built from the amount, id, pay type and dept id
 * in the intent, or is a fixed home page when any of these is empty. The page reports back through
 * the JavaScript object named android: payResult sets RESULT_OK with either the order number or
 * the page's result string, then finishes. Leaving by the return icon, or by Back on the first
 * page, uses payType and orderType to choose between finishing with the order number and asking
 * BankPayResultPresenter for the payment state. That query's success or failure callback then sets
 * the result and finishes. Link handling also parses matching URLs as intent URIs to launch apps.
 */
package com.jalnefen.charging.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.BaseEntity;
import com.jalnefen.charging.presenter.BankPayResultPresenter;
import com.jalnefen.charging.presenter.view.BankPayResultView;
import com.jalnefen.charging.view.custom.IWebView;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

/** 支付网页 */
public class UIWebView extends BaseActivity implements View.OnClickListener, BankPayResultView {
    private IWebView web_view;
    private TextView tv_title;
    private ImageView iv_load;
    /**
     * Intent extras, any of which may be null. amount, id, payType and deptId must all be
     * non-empty for the payment URL to be built.
     */
    private String amount;
    private String payType;
    /**
     * Also returned as the orderNo extra and passed to the presenter's query.
     */
    private String id;
    private String deptId;
    /**
     * An orderType of "1" or "2" makes every exit return orderNo instead of a page or queried
     * result.
     */
    private String orderType = null;
    private BankPayResultPresenter bankPayResultPresenter;

    /**
     * Extra keys read in onCreate before initUI, which needs them to build the URL.
     */
    public static final String PAY_AMOUNT = "pay_amount";
    public static final String PAY_ID = "pay_id";
    public static final String PAY_DEPT_ID = "pay_dept_id";
    public static final String ORDER_TYPE = "order_type";
    public static final String PAY_TYPE = "pay_type";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_web);

        amount = getIntent().getStringExtra(PAY_AMOUNT);
        id = getIntent().getStringExtra(PAY_ID);
        deptId = getIntent().getStringExtra(PAY_DEPT_ID);
        payType = getIntent().getStringExtra(PAY_TYPE);
        orderType = getIntent().getStringExtra(ORDER_TYPE);

        initUI();
    }

    private void initUI() {
        // 头部标题UI
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.web_view_title));
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        iv_load = (ImageView) findViewById(R.id.iv_load);
        Glide.with(getActivity()).load(R.mipmap.page_load)
                .into(iv_load);
        // web UI
        web_view = (IWebView) findViewById(R.id.web_view);
        // The clients and the JS bridge are attached here, before the first load below.
        initWebView(web_view);
        // Created before any exit path, so onClick and onKeyDown can query the payment state.
        bankPayResultPresenter = new BankPayResultPresenter(this, this);
        if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(payType) && !TextUtils.isEmpty(deptId)) {
            // Example: amount=10, id=7, payType=0, deptId=3 give
            // .../appPay?amount=10&id=7&paytype=0&platform=app&deptId=3.
            String loadUrl = "http://payh5.parking.example/pages/dp2/appPay?amount=" + amount + "&id=" + id + "&paytype=" + payType + "&platform=app" + "&deptId=" + deptId;
            LogUtils.d(loadUrl);
            web_view.loadUrl(loadUrl);
        } else {
            web_view.loadUrl("http://www.parking.example");
        }
    }

    /**
     * 初始化WebView配置
     */
    private void initWebView(IWebView webView) {
        // Exposes JSInterface to the page as window.android, so its script calls
        // android.payResult(...).
        webView.addJavascriptInterface(new JSInterface(this), "android");
        WebSettings settings = webView.getSettings();
        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new MWebChromeClient());
        //设置WebView具备缩放能力
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        // SINGLE_COLUMN reflows page content into one column as wide as the screen.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Mixed-content mode exists only from Lollipop on.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    class MWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The super call keeps the default handling, which cancels the load on a certificate
            // error.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Intent intent = null;
                // Pay, phone and mail schemes are handed to an external app through ACTION_VIEW
                // and never loaded in the WebView.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("tel:") || url.startsWith("mailto:")) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("platformapi/startApp") && !url.contains("web-other")) {
                    Uri uri = Uri.parse(url);
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } else {
                    // Other URLs are reloaded with a Referer header. Returning true stops the
                    // WebView's own load of the same URL.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "https://www.parking.example");
                    view.loadUrl(url, extraHeaders);
                }
                return true;
            } catch (Exception e) {
                LogUtils.d("webview加载异常："+e.getMessage());
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = view.getTitle();
            // Hides the loading placeholder once any page finishes.
            iv_load.setVisibility(View.GONE);
            if (TextUtils.isEmpty(title)) {

            }
        }
    }

    class MWebChromeClient extends WebChromeClient {
        // 覆盖WebChromeClient的onJsAlert()方法,页面中调用JavaScript的alert会被拦截，不弹出警告框
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Confirming at once lets the page script continue.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Every confirm() call in the page resolves to false without a dialog.
            result.cancel();
            return true;
        }
    }

    //webview客户端与js客户端进行连接
    class JSInterface {
        Context mContext;

        JSInterface(Context c) {
            mContext = c;
        }

        //js通过payResult方法回传支付结果
        @JavascriptInterface
        public void payResult(String result) {
            // Called from page script on the WebView's JavaScript thread, not the main thread. For
            // orderType "1" or "2", the page's result string is dropped and only id returns as
            // orderNo.
            if (!TextUtils.isEmpty(orderType) && (orderType.equals("1") || orderType.equals("2"))) {
                Intent intent = new Intent();
                intent.putExtra("orderNo", id);
                setResult(RESULT_OK, intent);
            } else {
                LogUtils.d("支付结果：" + result);
                Intent intent = new Intent();
                intent.putExtra("payResult", result);
                setResult(RESULT_OK, intent);
            }
            // Both branches close the activity, so the caller receives the result in
            // onActivityResult.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                // payType "0" queries with "10" and payType "1" with "17". A missing or other pay
                // type just finishes without setting a result.
                if (!TextUtils.isEmpty(payType) && payType.equals("0")) {
                    if (bankPayResultPresenter != null) {
                        // An orderType of "1" or "2" skips the query and returns the order id at
                        // once.
                        if (!TextUtils.isEmpty(orderType) && (orderType.equals("1") || orderType.equals("2"))) {
                            Intent intent = new Intent();
                            intent.putExtra("orderNo", id);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // No finish here. The activity closes in onQueryPayResultSuccess or
                            // onQueryPayResultFail.
                            bankPayResultPresenter.onQueryPayResult(deptId, "10", id);
                        }
                    }
                } else if (!TextUtils.isEmpty(payType) && payType.equals("1")) {
                    if (bankPayResultPresenter != null) {
                        if (!TextUtils.isEmpty(orderType) && (orderType.equals("1") || orderType.equals("2"))) {
                            Intent intent = new Intent();
                            intent.putExtra("orderNo", id);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            bankPayResultPresenter.onQueryPayResult(deptId, "17", id);
                        }
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first. On the first page it applies the same
        // payType/orderType choice as the return icon, so both exits must change together.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (web_view.canGoBack()) {  //表示按返回键
                web_view.goBack();   //后退
                return true;    //已处理
            } else {
                if (!TextUtils.isEmpty(payType) && payType.equals("0")) {
                    if (bankPayResultPresenter != null) {
                        if (!TextUtils.isEmpty(orderType) && (orderType.equals("1") || orderType.equals("2"))) {
                            Intent intent = new Intent();
                            intent.putExtra("orderNo", id);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            bankPayResultPresenter.onQueryPayResult(deptId, "10", id);
                        }
                    }
                } else if (!TextUtils.isEmpty(payType) && payType.equals("1")) {
                    if (bankPayResultPresenter != null) {
                        if (!TextUtils.isEmpty(orderType) && (orderType.equals("1") || orderType.equals("2"))) {
                            Intent intent = new Intent();
                            intent.putExtra("orderNo", id);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            bankPayResultPresenter.onQueryPayResult(deptId, "17", id);
                        }
                    }
                } else {
                    finish();
                }
                // Back is consumed on every path here, so the inherited handling never runs once
                // the history is exhausted.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This BaseEntity overload does nothing. Only the String overload closes the page.
     */
    @Override
    public void onQueryPayResultSuccess(BaseEntity result) {

    }

    @Override
    public void onQueryPayResultSuccess(String payResult) {
        Intent intent = new Intent();
        // The payResult argument is not passed on. This path always returns the literal "success".
        intent.putExtra("payResult", "success");
        setResult(RESULT_OK, intent);
        finish();
        // finish only schedules closing, so the log line after it still runs.
        LogUtils.d("支付成功");
    }

    @Override
    public void onQueryPayResultFail(int code, String msg) {
        Intent intent = new Intent();
        // Failure is also reported as RESULT_OK. Only the payResult extra, here the error message,
        // differs from the success case.
        intent.putExtra("payResult", msg);
        setResult(RESULT_OK, intent);
        finish();
        LogUtils.d(msg);
    }
}
