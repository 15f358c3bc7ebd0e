/*
 * Shows a web page in a WebView inside an activity. onCreate reads the page address and an
 * optional phone value from the intent, closes at once if the address is empty, and configures the
 * WebView with its two client classes. The page loads only once location permission is settled: if
 * it is missing, a non-cancelable dialog starts the request, and handleMsg loads the page when a
 * REQUEST_LOCATION message is posted to handler. MWebViewClient takes over every navigation,
 * handing some URL schemes to other apps and reloading the rest itself. JavaScript is switched off
 * in onStop and back on in onResume, and onDestroy detaches and destroys the WebView.
 */
package com.jalnefen.charging.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

public class UIWebViewInspect extends BaseActivity implements View.OnClickListener, PermissionInformDlg.OnPermissionApplyListener {

    public static final String TAG = "UIWeb";
    /**
     * Intent extra keys read in onCreate. URL must be non-empty or the activity closes.
     * USER_PHONE, when present, is appended to the address as a query parameter.
     */
    public static final String TITLE = "web_title";
    public static final String URL = "web_url";

    public static final String USER_PHONE = "user_phone";

    private WebView webView;
    private String url;
    private String title;
    private ImageView iv_load;
    private String userPhone;

    /**
     * Loads the page when permission had to be asked first; the REQUEST_LOCATION code arrives
     * after onPermission or onPermissionApply posts it. With url "U" and userPhone "P" the loaded
     * address is "U?userPhone=P&platformLogo=null#/", and without a phone the bare url is loaded.
     * This mirrors the branch in onCreate, so a change to the address format belongs in both
     * places.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case PermissionManager.REQUEST_LOCATION:
                if (TextUtils.isEmpty(userPhone)) {
                    webView.loadUrl(url);
                } else {
                    webView.loadUrl(url + "?userPhone=" + userPhone + "&platformLogo=null" + "#/");
                }
                break;
        }
    }

    /**
     * 按钮点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_app_return:
                finish();
                break;
        }
    }

    /**
     * Order matters here. The layout is set before any findViewById. The empty-url check returns
     * before webView is assigned, which is why onDestroy checks webView for null. Both clients are
     * installed before any loadUrl, so onPageFinished sees the first load.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_web_view_inspect);
        Intent intent = getIntent();
        title = intent.getStringExtra(TITLE);
        url = intent.getStringExtra(URL);
        userPhone = intent.getStringExtra(USER_PHONE);
        if (TextUtils.isEmpty(url)) {
            this.finish();
            return;
        }
        iv_load = (ImageView) findViewById(R.id.iv_load);
        // Glide plays the page_load image into iv_load, which stays visible until onPageFinished
        // hides it.
        Glide.with(this.getActivity()).load(R.mipmap.page_load).into(iv_load);
        webView = (WebView) this.findViewById(R.id.web_view);
        initWebView();
        ////设置Web视图
        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new MWebChromeClient());
        // Without location permission the page is not loaded here; the dialog path ends in
        // handleMsg, which performs the load.
        if (!checkPermission(PermissionManager.LOCATION)) {
            this.showPermissionInformDlg(PermissionManager.REQUEST_LOCATION);
        } else {
            if (TextUtils.isEmpty(userPhone)) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url + "?userPhone=" + userPhone + "&platformLogo=null" + "#/");
            }
        }
    }

    /**
     * 初始化WebView设置
     */
    private void initWebView() {
        // Registers JSInterface under the name android, so page scripts can call
        // android.onBackup() to close the activity; it is only reachable while JavaScript is
        // enabled.
        webView.addJavascriptInterface(new JSInterface(this), "android");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache; this is
        // separate from the app cache and DOM storage switched on below.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Geolocation is enabled so that page requests for position reach
        // onGeolocationPermissionsShowPrompt in MWebChromeClient.
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        //application cache turn on.
        settings.setAppCacheEnabled(true);
        // get s application cache directory ID.
        String appCacheDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        // get s application database directory ID.
        String databaseDir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // ID of Database file
        settings.setDatabasePath(databaseDir);
        //ID of Application cache file
        settings.setAppCachePath(appCacheDir);
        // 允许HTTPS页面加载HTTP内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

    }

    /**
     * JS实现类
     */
    class JSInterface {
        Context mContext;

        JSInterface(Context c) {
            mContext = c;
        }

        // 网页调用返回，关闭当前页面
        @JavascriptInterface
        public void onBackup() {
            // Bridge methods run on a WebView background thread rather than the UI thread, and
            // finish() is called from there.
            finish();
        }
    }

    /**
     * WebViewClient实现子类 重写WebViewClient
     */
    class MWebViewClient extends WebViewClient {

        /**
         * Returns true for every URL, so the WebView never follows a link on its own. Listed
         * schemes go to an ACTION_VIEW intent. Intent URIs containing platformapi/startApp, unless
         * web-other also appears, go to another app. Everything else is reloaded here. When no app
         * handles the intent, the error is only logged and the page stays where it was.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Phone, mail and three other fixed prefixes are opened by whatever app handles the
            // URI; matching is a plain case-sensitive prefix test.
            if (url.startsWith("weixin://wap/pay?") || url.startsWith("tel:") || url.startsWith("mailto:")
                    || url.startsWith("amapuri") || url.startsWith("baidumap")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.e(e.getMessage());
                }
            } else if (url.contains("platformapi/startApp") && !url.contains("web-other")) {
                try {
                    Uri uri = Uri.parse(url);
                    //获得Alipay应用的intent协议
                    Intent intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    //为parseUri获得的activity设置Category类型，即intent语法中的“category = browable”，
                    //Category 可以用来标识当前activity在应用中的角色，browsable标记activity可以被浏览器安全调用
                    intent.addCategory("android.intent.category.BROWSABLE");
                    // With component and selector cleared, only action, data and categories decide
                    // which app resolves the parsed intent.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    UIWebViewInspect.this.startActivity(intent);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
            } else {
                // The app loads the page itself rather than using default handling, so that the
                // extra Referer header goes with the request.
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "https://www.charging-web.example");
                webView.loadUrl(url, extraHeaders);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(webView, handler, error);

        }

        /**
         * Hides the loading image after the first page finishes; nothing shows it again for later
         * loads.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            iv_load.setVisibility(View.GONE);
        }
    }

    /***
     * WebChromeClient实现子类 重写WebChromeClient
     ***/
    class MWebChromeClient extends WebChromeClient {

        /**
         * Confirms every alert at once and returns true, so no dialog appears and the page script
         * continues as if OK were pressed.
         */
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
            return super.onJsConfirm(webView, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Passes origin and callback to askGeolocation first, then also runs the default
            // handling.
            askGeolocation(origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * 当Activity销毁的时候 安全销毁WebView
     */
    @Override
    protected void onDestroy() {
        // webView is null only when onCreate returned early for an empty url.
        if (null != webView) {
            // destroy()前webview必须从父组件里移除
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();

            // webview 默认处于前台，stopLoading()不能保证后台音频播放停止。调用setJavaScriptEnabled(false)才行。
            webView.getSettings().setJavaScriptEnabled(false);

            webView.clearHistory();
            webView.clearAnimation();
            webView.clearView();
            webView.removeAllViews();


            try {
                // Any throwable from destroy is swallowed so that super.onDestroy() below still
                // runs.
                webView.destroy();
            } catch (Throwable ex) {
                // 忽略销毁时的异常
            }
        }
        super.onDestroy();
    }

    /**
     * Returning true consumes the back key while the WebView has history; only with empty history
     * does the default handling close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键 WebView自动后退 而非直接关闭Activity
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Turns JavaScript back on after onStop switched it off, so page scripts and the android
        // bridge work again when the activity returns.
        webView.getSettings().setJavaScriptEnabled(true);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // webview 默认处于前台，如activity被置为后台,stopLoading()不能保证后台音频播放停止。调用setJavaScriptEnabled(false)才行。
        webView.getSettings().setJavaScriptEnabled(false);
        super.onStop();
    }

    /**
     * The dialog cannot be dismissed by the back key or an outside touch. Its listener is this
     * activity, whose onPermissionApply carries the request on.
     */
    private void showPermissionInformDlg(int type) {
        PermissionInformDlg permissionInfoDlg = new PermissionInformDlg(this, type);
        permissionInfoDlg.setListener(this);
        permissionInfoDlg.setCancelable(false);
        permissionInfoDlg.setCanceledOnTouchOutside(false);
        permissionInfoDlg.show();
    }

    @Override
    protected void onPermission(int requestCode) {
        super.onPermission(requestCode);
        // Posts requestCode to handler as an empty message; for REQUEST_LOCATION this leads to the
        // page load in handleMsg.
        handler.sendEmptyMessage(requestCode);
    }

    @Override
    public void onPermissionApply(int requestCode) {
        // On API 21 and above the permission is requested through requestMyPermissions. Below that
        // no request is made and the code is posted at once, so the page loads directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestMyPermissions(requestCode);
        } else {
            handler.sendEmptyMessage(requestCode);
        }
    }
}
