package com.jalnefen.charging.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.google.gson.Gson;
import com.jalnefen.charging.model.entity.Me;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP clients, the shared Gson and the OSS client. The clients are built when the class
 * loads, because BaseModel's static builders read them.
 */
public final class Http {

    public static final int SUCCESS_CODE = 200;
    public static final int LOGIN_REQUIRED_CODE = 401;
    public static final String TOKEN_HEADER = "token";

    /**
     * The WeChat AppID is not known; this placeholder stands in its place.
     */
    public static final String WXAPPID = "WXAPPID_PLACEHOLDER";

    /**
     * Where uploads go. A run may point it at another host before the first upload.
     */
    public static String OSS_ENDPOINT = "https://oss.example";

    /**
     * The OSS keys are not known; these placeholders stand in their place.
     */
    private static final String OSS_ACCESS_KEY_ID = "OSS_KEY_ID_PLACEHOLDER";
    private static final String OSS_ACCESS_KEY_SECRET = "OSS_KEY_SECRET_PLACEHOLDER";

    public static final Gson GSON = new Gson();

    /**
     * Sends the logged-in user's token with every request. It is read per request, so a login or
     * logout takes effect on the next call.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String token = Me.info().token;
                    if (!TextUtils.isEmpty(token)) {
                        request = request.newBuilder().header(TOKEN_HEADER, token).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    /**
     * The OCR host belongs to a third party, so the user's token is not sent there.
     */
    public static final OkHttpClient CLIENT_DRIVER_OCR = new OkHttpClient();

    public static OSS mOss;

    private Http() {
    }

    /**
     * Called first at start-up, so that the clients exist before any model is built.
     */
    public static void init(Context appCtx) {
    }

    /**
     * For an endpoint given as an address, the OSS client sends the configured ipWithHeader as
     * Host; the endpoint's own host and port serve.
     */
    public static void initOss(Context context) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setIpWithHeader(Uri.parse(OSS_ENDPOINT).getAuthority());
        mOss = new OSSClient(context.getApplicationContext(), OSS_ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider(OSS_ACCESS_KEY_ID, OSS_ACCESS_KEY_SECRET), conf);
    }
}
