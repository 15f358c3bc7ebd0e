/*
 * Application subclass that sets up process-wide state in onCreate. It stores the instance and
 * application context, initialises Http, AMP and Me and loads the cached user data. It then
 * registers with WeChat, records the screen size in pixels and installs the Logger library
 * adapter. Other code reads this state through static members such as getmContext and screenWidth,
 * so those values are only set after onCreate has run. A main-looper Handler backs runOnUiThread,
 * post and postDelay.
 */
package com.jalnefen.charging.core.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.singleton.AMP;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.io.File;
import java.util.List;

public class MyApplication extends Application {

    private static MyApplication myApplication;

    /**
     * 手机分辨率 单位像素(px)
     */
    public static float screenWidth = 0f;
    /**
     * 手机分辨率 单位像素(px)
     */
    public static float screenHeight = 0f;
    /**
     * Application context set in onCreate and null before it; getSDPath dereferences it.
     */
    private static Context mContext;

    /**
     * 主线程的Handler
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * IWXAPI 是第三方app和微信通信的openapi接口
     */
    public static IWXAPI wxApi;

    /**
     * After onCreate this returns the instance stored there by the framework's startup.
     */
    public static MyApplication getInstance() {
        if (myApplication == null) {
            myApplication = new MyApplication();
        }
        return myApplication;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * 获取当前进程名
     */
    private String getUIPName() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> process = am.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        // Returns the name of the entry whose pid matches this process, or an empty string when
        // none matches.
        for (ActivityManager.RunningAppProcessInfo i : process) {
            if (i.pid == pid) {
                return i.processName;
            }
        }
        return "";
    }

    public static Context getmContext() {
        return mContext;
    }

    public boolean isSdCardMounted() {
        // True only for the exact MEDIA_MOUNTED state, so a read-only mount counts as not mounted.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取缓存目录路径
     */
    public String getSDPath() {
        File sdDir;
        boolean sdCardExist = Environment.getExternalStorageState().equals( // 判断sd卡是否存在
                Environment.MEDIA_MOUNTED);
        // The external cache is used when storage is mounted or built in; only removable,
        // unmounted storage falls back to the internal cache.
        if (sdCardExist || !Environment.isExternalStorageRemovable()) {
            sdDir = mContext.getExternalCacheDir();
        } else {
            sdDir = mContext.getCacheDir();
        }
        return sdDir.getPath();

    }

    /**
     * 获取应用在SD卡上的目录路径，以"/"结尾
     */
    public String getApplicationSdCardPath() {
        File file = new File(Environment.getExternalStorageDirectory(), "boxunpark/");
        String path = file.getAbsolutePath();
        // File drops the trailing slash of its child path, so the check adds it back and the
        // result always ends in "/".
        if (!path.endsWith(File.separator)) {
            path += "/";
        }
        return path;
    }

    /**
     * 初始化日志打印工具
     */
    private void initLog() {
        PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();
        builder.showThreadInfo(Config.DEBUG);
        builder.tag("BO_XUN_PARK");
        PrettyFormatStrategy formatStrategy = builder.build();

        // Every priority is loggable exactly when Config.DEBUG is true, and thread info follows
        // the same flag.
        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                // 始终输出日志
                if (priority == 2) {
                    return Config.DEBUG && true;
                } else {
                    return Config.DEBUG && true;
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any module is initialised, so the static accessors already work during
        // the init calls below.
        myApplication = this;
        mContext = getApplicationContext();


        // 设置空的VM策略
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        Http.init(this);

        // 初始化AMP
        AMP.init(this);

        // 加载用户信息
        Me.init(this);
        Me.info().loadCache();

        // Created and registered only while the static wxApi is still null, and then kept for the
        // life of the process.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
            // 将应用的appId注册到微信
            wxApi.registerApp(Http.WXAPPID);
        }

        // 保存手机分辨率
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Stored as float pixels; the dialog helpers in BaseFragment cast screenWidth back to int
        // for the window width.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        initLog();

    }

    /**
     * Runs the task inline when already on the main thread; otherwise it queues the task, so the
     * call may return before the task runs.
     */
    public void runOnUiThread(Runnable task){
        if (isRunOnUIThread()){
            task.run();
        }else {
            handler.post(task);
        }
    }

    public static boolean isRunOnUIThread(){
        // Compares the current thread with the main looper's thread, so this works from any thread
        // without a looper of its own.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 延时执行
     *
     */
    public void postDelay(Runnable task, long delay) {
        // delay is in milliseconds, as Handler.postDelayed expects, and the task always runs on
        // the main thread.
        handler.postDelayed(task, delay);
    }

    /**
     * 在主线程执行
     */
    public void post(Runnable task) {
        // Always queues the task, even on the main thread, so unlike runOnUiThread it never runs
        // the task inline.
        handler.post(task);
    }


}
