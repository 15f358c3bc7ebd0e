/*
 * Shows a web page in a WebView for the URL passed in the launching intent, with the intent's
 * title in the header bar and an animated loading image that is hidden when a page finishes.
 * onCreate reads the URL, TITLE and USER_PHONE extras and closes at once when the URL is empty.
 * Otherwise it configures the WebView through initWebView, attaches the two client classes and
 * loads the URL with a query built from either the signed-in user's id and token or the phone
 * number. MWebViewClient hands payment, phone and mail links to other apps and reloads every other
 * link itself with a Referer header. The back key steps back through the WebView history before it
 * leaves the activity.
 */
package com.jalnefen.charging.view.activity;

import android.content.ActivityNotFoundException;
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
import android.webkit.GeolocationPermissions;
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
import com.jalnefen.charging.model.entity.Me;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

public class UIStaticWeb extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "UIWeb";

    /**
     * Intent extra keys read in onCreate; callers put the page address, the header title and an
     * optional phone number under these names.
     */
    public static final String URL = "web_url";
    public static final String TITLE = "web_title";
    public static final String USER_PHONE = "user_phone";

    private TextView titleView;
    private ImageView iv_load;

    private String title;
    private String url;
    private String userPhone;

    /**
     * Assigned in onCreate before initWebView and the client setup use it, and read later by
     * onKeyDown.
     */
    private WebView webView;

    class MWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links with these three prefixes go through ACTION_VIEW to whatever app handles them
            // instead of loading inside the WebView; returning true in both branches tells the
            // WebView the URL was handled here.
            if (url.startsWith("weixin://wap/pay?")
                    || url.startsWith("tel:")
                    || url.startsWith("mailto:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.d("no activity to handle scheme link");
                }
                return true;
            }
            //注意，一定要加上referer
            Map<String, String> header = new HashMap<>();
            header.put("Referer", "https://www.vendor.example");
            view.loadUrl(url, header);
            return true;

        }

        /**
         * 网页加载完毕后回调。
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.getTitle();
            // 地址中带有用户token，只记录查询参数之前的部分
            int queryStart = url == null ? -1 : url.indexOf('?');
            LogUtils.d("url:" + (queryStart >= 0 ? url.substring(0, queryStart) : url));
            // Hides the loading image shown since onCreate; nothing in this class shows it again
            // for later pages.
            iv_load.setVisibility(View.GONE);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    }

    class MWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result){
            return super.onJsConfirm(view, url, message, result);
        }
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Passes the origin and callback to askGeolocation so the activity can handle the
            // page's location request, then runs the default handling.
            askGeolocation(origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    private void initWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);//支持缩放
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        // Pages are always fetched from the network instead of the HTTP cache, while DOM storage,
        // the database and the app cache set below still keep data in the app's private
        // directories.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setGeolocationEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        // getDir with MODE_PRIVATE creates the directory if needed and returns it inside the app's
        // private storage, so these paths exist before they are handed to the settings.
        String appCacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSetting.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSetting.setAppCachePath(appCacheDir);
        // setMixedContentMode exists only from Lollipop on; compatibility mode lets an HTTPS page
        // load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_app_return:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_web);
        // The title and phone may be absent; only a missing or empty URL stops the screen, and it
        // finishes before any view is looked up.
        title = getIntent().getStringExtra(TITLE);
        url = getIntent().getStringExtra(URL);
        userPhone = getIntent().getStringExtra(USER_PHONE);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        View view = findViewById(R.id.iv_app_return);
        view.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        iv_load = (ImageView) findViewById(R.id.iv_load);
        // The loading image is animated through Glide and stays visible until onPageFinished hides
        // it.
        Glide.with(getActivity()).load(R.mipmap.page_load).into(iv_load);

        webView = (WebView) findViewById(R.id.web_view);
        this.initWebView();

        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new MWebChromeClient());
        // Without a phone number the page gets the signed-in user's id and token from Me.info();
        // with one, it gets the phone number, a platformLogo value and a '#/' fragment. For URL
        // "page" and phone 123 the result is page?userPhone=123&platformLogo=null#/. Both branches
        // append '?' directly, so the passed URL is expected to carry no query of its own.
        if (TextUtils.isEmpty(userPhone)) {
            webView.loadUrl(url + "?userId=" + Me.info().id + "&" + "token=" + Me.info().token);
        } else {
            webView.loadUrl(url + "?userPhone=" + userPhone + "&platformLogo=null" + "#/");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//重写onKeyDown
        // Returning true consumes the key and the activity stays open; with no history the key
        // falls through to the default handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {//当webview不是处于第一页面时，返回上一个页面
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
