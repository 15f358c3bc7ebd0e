/*
 * Started service that downloads an APK named by the "apk_url" extra with OkHttp and shows its
 * progress in a notification. It writes to download/app.apk under the application's SD path and
 * resumes from the bytes already on disk by sending a Range header. downloadSize is shared by
 * DownFile and the async callback: it is seeded from the file length, reset when the server does
 * not answer 206, and updated from the file pointer when a response ends. On success it points the
 * notification at the installer, vibrates, stops the service, launches the installer and then
 * cancels the notification.
 */
package com.jalnefen.charging.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @function: apk下载服务
 */
public class DownAPKService extends Service {

    /**
     * One fixed id is used for every notify and cancel, so each progress update replaces the same
     * notification.
     */
    private final int NotificationID = 0x00010000;
    private NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager = null;
    /**
     * Byte offset for the Range request. It is read before the call and rewritten by onResponse,
     * both for the current download and for a later one in the same service instance.
     */
    private long downloadSize = 0;
    /**
     * Filled in by onCreate through initAPKDir before any start command arrives.
     */
    private String APD_DIR = "";//下载目录

    private void DownFile(final String url, final String targetPath, final String fileName) {
        LogUtils.d("开始下载文件:" + url);
        String des = getString(R.string.app_name);
        mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        //Oreo开始
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = "my_channel_01";
            String channelName = des;
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            LogUtils.d("DownAPKService mChannel:" + mChannel.toString());
            mNotificationManager.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setTicker("正在下载" + "新版本");
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText("正在下载" + "," + "请稍后...");
            builder.setNumber(0);
            builder.setChannelId(channelId);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setTicker("正在下载" + "新版本");
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText("正在下载" + "," + "请稍后...");
            builder.setNumber(0);
        }
        // With auto-cancel on, tapping the finished notification also dismisses it.
        builder.setAutoCancel(true);
        mNotificationManager.notify(NotificationID, builder.build());

        // A leftover partial file sets the resume offset. For example, 3 MiB on disk gives
        // downloadSize 3145728 and the header "bytes=3145728-".
        final File file = new File(MyApplication.getInstance().getSDPath() + "/download/app.apk");
        if (file.exists()) {
            downloadSize = file.length();
            LogUtils.d("文件已下载大小：" + downloadSize);
        }
        OkHttpClient.Builder ClientBuilder = new OkHttpClient.Builder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        OkHttpClient mOkHttpClient = ClientBuilder.build();
        // When nothing is on disk the header is "bytes=0-", which asks for the whole file.
        Request request = new Request.Builder().addHeader("RANGE", "bytes=" + downloadSize + "-")
                .url(url).build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once and runs the callbacks on an OkHttp worker thread, so
        // onStartCommand is not blocked by the transfer.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("文件下载失败" + e.getMessage());
                // A connection failure removes the notification but keeps any partial file, so the
                // next start resumes from its length.
                mNotificationManager.cancel(NotificationID);
                ToastUtils.showToast(DownAPKService.this.getApplicationContext(), "网络异常，请检查网络");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String path = targetPath;
                InputStream is = null;
                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                // Resumes only when bytes are on disk and the server answered 206 Partial Content.
                // Any other answer, such as 200 with the full body, truncates the file to zero and
                // restarts the count, so a full body is never appended after old bytes.
                if (downloadSize > 0 && response.code() == 206) {
                    randomAccessFile.seek(downloadSize);
                } else {
                    downloadSize = 0;
                    randomAccessFile.setLength(0);
                }
                byte[] buf = new byte[2048];
                int len = 0;
                LogUtils.d("存储下载目录：" + path);
                long preNotifyTime = 0;
                try {
                    // A non-2xx status is turned into an exception, so it takes the same catch
                    // path that cancels the notification.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength covers only the bytes still to come, or -1 if unknown. Adding
                    // the resume offset gives the full size, e.g. 2 MiB remaining plus 3 MiB on
                    // disk gives 5 MiB, while -1 stays -1.
                    long total = response.body().contentLength();
                    if (total >= 0) {
                        total += downloadSize;
                    }
                    LogUtils.d("文件总大小：" + total);
                    long current = downloadSize;
                    while ((len = is.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                        current += len;
                        int max = (int) total;
                        int pro = (int) current;
                        //每多下载超过1MB通知一次
                        if ((current - preNotifyTime) / 1024 / 1024 > 1) {
                            preNotifyTime = current;
                            //设置通知栏UI
                            builder.setProgress(max, pro, false);
                            // Shows the same ratio as the bar as a percentage text, via
                            // getPercent.
                            builder.setContentInfo(getPercent(pro, max));
                            mNotificationManager.notify(NotificationID, builder.build());
                            LogUtils.d("文件已下载大小：" + current);
                        }
                    }
                    // Closed before the installer is handed the file. Closing again in the finally
                    // block has no effect on an already closed file.
                    randomAccessFile.close();
                    LogUtils.d("文件下载完成");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A file URI with the package-archive MIME type lets ACTION_VIEW open the
                    // system package installer for the downloaded APK.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The same install intent is attached to the notification, so tapping it opens
                    // the installer again.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(DownAPKService.this, 0, intent, 0);
                    builder.setContentText("下载完成,请点击安装");
                    builder.setContentIntent(mPendingIntent);
                    mNotificationManager.notify(NotificationID, builder.build());
                    Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(250);
                    // stopSelf only asks the service to stop. This callback runs on the OkHttp
                    // thread, so the lines below still execute.
                    DownAPKService.this.stopSelf();
                    startActivity(intent);
                    //下载完毕后取消通知
                    mNotificationManager.cancel(NotificationID);
                } catch (Exception e) {
                    // Any failure while reading or writing removes the notification but keeps the
                    // bytes written so far for a later resume.
                    LogUtils.d("文件下载异常");
                    mNotificationManager.cancel(NotificationID);
                } finally {
                    try {
                        // Records how far the file actually got, so a later DownFile in this
                        // instance asks for the rest. For example, a failure after 4 MiB leaves
                        // downloadSize at 4194304.
                        downloadSize = randomAccessFile.getFilePointer();
                    } catch (IOException ignore) {
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignore) {
                        }
                    }
                    try {
                        randomAccessFile.close();
                    } catch (IOException ignore) {
                    }
                }
            }

        });
    }

    //下载进度
    private String getPercent(int in, int max) {
        // Converts the ratio to a double before dividing, so integer division does not truncate
        // it. DecimalFormat then gives two decimals, e.g. 1 of 4 becomes "25.00%".
        double x_double = in * 1.0;
        double tempResult = x_double / max;
        DecimalFormat df1 = new DecimalFormat("0.00%");
        String result = df1.format(tempResult);
        return result;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initAPKDir();
    }

    private void initAPKDir() {
        // Ensures the download directory under the SD path exists before any download writes into
        // it.
        this.APD_DIR = MyApplication.getInstance().getSDPath() + "/download/";
        File file = new File(APD_DIR);
        //判断目录是否存在
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    //服务销毁时的回调
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    //当其他组件请求服务去开始做某件事时，通过调用 startService() 来调用服务
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        System.out.println("onStartCommand");
        // A null intent means there is no URL to fetch, so only this start id is stopped and the
        // system is told not to restart the service.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Each start command begins a new DownFile call with whatever URL this intent carries.
        String sUrl = intent.getStringExtra("apk_url");
        LogUtils.d("DownAPKService:url=" + sUrl);
        DownFile(sUrl, APD_DIR, "app.apk");
        // The base Service implementation returns START_STICKY on current API levels, so the
        // system may restart the service with a null intent, which is handled above.
        return super.onStartCommand(intent, flags, startId);
    }
}
