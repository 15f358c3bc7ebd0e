/*
 * Shows a short toast from any thread using the application context, so the toast does not hold on
 * to an activity.
 */
package com.jalnefen.charging.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.jalnefen.charging.core.app.MyApplication;

/**
 * Toast 提示，任何线程都可调用：在主线程上立即显示，其他线程交给主线程显示
 */
public class ToastUtils {

    public static void showToast(Context context, final String msg) {
        // 页面已销毁时 context 可能为空，改用应用的 context
        final Context appContext = context != null ? context.getApplicationContext() : MyApplication.getmContext();
        // On the main thread the toast is shown at once; otherwise it is posted through the
        // application handler, and msg and appContext are final so the Runnable can capture them.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        MyApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
