/*
 * Shows a web page in a WebView for the URL passed in the launching intent, and finishes at once
 * when that URL is empty. The first load waits for location permission. If the permission is
 * missing, a non-cancelable dialog asks for it; onPermissionApply then requests it, or below
 * Lollipop posts the request code straight to the inherited handler. onPermission posts the
 * granted code, and handleMsg builds the same query string onCreate would. The query carries
 * either the user id and token from Me.info() or the phone number from the intent. Links go
 * through MWebViewClient, JS dialogs through MWebChromeClient, and Back walks the page history
 * first.
 */
package com.jalnefen.charging.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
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
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

/** 网页 */
public class UIWeb extends BaseActivity implements View.OnClickListener, PermissionInformDlg.OnPermissionApplyListener {
    public static final String TAG = "UIWeb";
    /**
     * Intent extra keys read in onCreate. A caller must set URL, or the activity closes itself
     * before any view is set up.
     */
    public static final String TITLE = "web_title";
    public static final String URL = "web_url";
    public static final String USER_PHONE = "user_phone";
    private String title;
    private String url;
    private TextView titleView;
    private ImageView iv_load;
    /**
     * When empty, page loads carry userId and token. When set, they carry userPhone instead.
     */
    private String userPhone;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_web);
        title = this.getIntent().getStringExtra(TITLE);
        url = this.getIntent().getStringExtra(URL);
        userPhone = this.getIntent().getStringExtra(USER_PHONE);
        // Returning here means no view, client or WebView below is initialised, so nothing else in
        // onCreate may run without a URL.
        if (TextUtils.isEmpty(url)) {
            this.finish();
            return;
        }
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        iv_load = findViewById(R.id.iv_load);
        // Animated loading placeholder that stays visible until onPageFinished hides it.
        Glide.with(getActivity()).load(R.mipmap.page_load)
                .into(iv_load);
        webView = findViewById(R.id.web_view);
        initWebView();
        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new MWebChromeClient());
        // The load is deferred until location permission is granted. handleMsg performs the
        // identical load when REQUEST_LOCATION comes back, so the two URL builders must change
        // together.
        if (!checkPermission(PermissionManager.LOCATION)) {
            showPermissionInformDlg(PermissionManager.REQUEST_LOCATION);
        } else {
            if (TextUtils.isEmpty(userPhone)) {
                // The URL is used as given with "?" appended, so a base of .../page yields
                // .../page?userId=<id>&token=<token>.
                webView.loadUrl(url + "?userId=" + Me.info().id + "&token=" + Me.info().token);
            } else {
                // This branch ends the URL with a "#/" fragment after the query.
                webView.loadUrl(url + "?userPhone=" + userPhone + "&platformLogo=null#/");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_return:
                this.finish();
                break;
        }
    }

    /** 初始化WebView配置 */
    private void initWebView() {
        // Settings apply to loads made after this call, which is why onCreate runs it before any
        // loadUrl.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);    // 支持js
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);                  //缩放至屏幕的大小

        settings.setSupportZoom(true);                        //设置是否支持变焦
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Every load bypasses the HTTP cache. DOM storage, the database and the app cache
        // configured below still keep data in the app's private directories.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);                       //设置可以访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);    //让JavaScript可以自动打开windows
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // getDir creates the directory when it does not exist, and MODE_PRIVATE keeps it inside
        // the app's own storage.
        String dir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setAppCachePath(dir);

        // Mixed-content mode exists only from Lollipop on. Earlier versions keep their default.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /** 请求权限 */
    private void showPermissionInformDlg(int request) {
        // Back and outside touches cannot dismiss the dialog. Its listener is this activity, which
        // receives onPermissionApply.
        PermissionInformDlg dlg = new PermissionInformDlg(this, request);
        dlg.setListener(this);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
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
            // Pay, phone and mail schemes are handed to an external app through ACTION_VIEW and
            // are never loaded in the WebView.
            if (url.startsWith("weixin://wap/pay?") || url.startsWith("tel:") || url.startsWith("mailto:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.d("no activity for scheme");
                }
            } else {
                // Every other URL is reloaded by hand so a Referer header can be attached.
                // Returning true stops the WebView's own load, so there is no second request.
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "https://www.parking.example");
                view.loadUrl(url, extraHeaders);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = view.getTitle();
            // 不记录查询参数，避免令牌写入日志
            int queryStart = url == null ? -1 : url.indexOf('?');
            LogUtils.d("url:" + (queryStart >= 0 ? url.substring(0, queryStart) : url));
            // Hides the placeholder after the first finished page. Later pages find it already
            // gone.
            iv_load.setVisibility(View.GONE);
        }
    }

    class MWebChromeClient extends WebChromeClient {
        // 覆盖WebChromeClient的onJsAlert()方法,页面中调用JavaScript的alert会被拦截，不弹出警告框
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Confirming at once lets the page script continue without any dialog.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Every confirm() call in the page resolves to false without showing a dialog.
            result.cancel();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Origin and callback go to the inherited askGeolocation before the default handling
            // runs.
            askGeolocation(origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }


    @Override
    protected void onPermission(int requestCode) {
        super.onPermission(requestCode);
        // Posting the code lets handleMsg perform the load that onCreate deferred.
        handler.sendEmptyMessage(requestCode);
    }

    @Override
    public void onPermissionApply(int requestCode) {
        // From Lollipop on, the request goes through requestMyPermissions. Below it, the code is
        // posted directly, so the page loads without a runtime request.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            requestMyPermissions(requestCode);
        } else {
            handler.sendEmptyMessage(requestCode);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            // Only REQUEST_LOCATION triggers a load. Other message codes are ignored after the
            // super call.
            case PermissionManager.REQUEST_LOCATION:
                if (TextUtils.isEmpty(userPhone)) {
                    webView.loadUrl(url + "?userId=" + Me.info().id + "&token=" + Me.info().token);
                } else {
                    webView.loadUrl(url + "?userPhone=" + userPhone + "&platformLogo=null#/");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first. Only on the first page does it fall through
        // to the inherited handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  //表示按返回键
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
