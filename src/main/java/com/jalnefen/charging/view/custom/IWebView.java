/*
 * A WebView that installs its own clients during construction, so links open inside the same view.
 * Every constructor calls init, which sets a WebViewClient that loads each requested URL in this
 * view and a WebChromeClient that adds no overrides.
 */
package com.jalnefen.charging.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;


public class IWebView extends WebView {

    public IWebView(Context context) {
        super(context);
        init();
    }

    public IWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * WebView offers this four-argument constructor only from Lollipop onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private final void init(){
        this.setWebViewClient(new IWebViewClient());
        this.setWebChromeClient(new IWebChromeClient());
    }

    class IWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true makes this view handle the navigation
            // itself, instead of passing the link to another app.
            view.loadUrl(url);
            return true;
        }
    }

    public class IWebChromeClient extends WebChromeClient {

    }
}
