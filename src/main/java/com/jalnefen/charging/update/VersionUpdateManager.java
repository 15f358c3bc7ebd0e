/*
 * Downloads an update APK through ApkDownloadManager, passes its progress, success and failure on
 * to every registered ApkDownloadListener, and hands the finished file path to the DownloadSuccess
 * callback for installation. downLoadApk adds the caller's listener, and only the first call while
 * idle starts a request; calls made during a download just join the list. The listener field is
 * the one sink for observer events: it resets isDownloading and notifies, then clears, the list.
 * startDoanloadAndShowDialog wraps all this in a dialog the user cannot dismiss, whose listener
 * redraws the bar. Call setDOWNLOAD_URL before downloading, because the URL is read when the
 * request starts.
 */
package com.jalnefen.charging.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.widget.RelativeLayout;

import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.dialog.DownloadApkDlg;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.view.refreshview.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 版本升级下载管理
 */
public class VersionUpdateManager {

    /**
     * Path relative to the external storage root, joined into a File when a new download begins.
     */
    private static final String APD_DIR = "download/boxunpark.apk";
    /**
     * Used for the package name and cast to Activity in startInstallPermissionSettingActivity.
     */
    Context context;
    /**
     * Passed to ApkDownloadManager when a download starts; it stays null until setDOWNLOAD_URL is
     * called.
     */
    private String DOWNLOAD_URL;

    /**
     * Gets the finished file path after the listeners have been notified and cleared.
     */
    private DownloadSuccess downloadSuccess;

    /**
     * Both terminal events reset isDownloading, so the next downLoadApk call can start a fresh
     * request.
     */
    private ApkDownloadListener listener = new ApkDownloadListener() {
        @Override
        public void onApkDownLoadFailure() {
            isDownloading = false;
            for (ApkDownloadListener listener : apkDownloadListeners) {
                listener.onApkDownLoadFailure();
            }
            // Clearing after notifying makes listeners one-shot; each one must register again
            // through downLoadApk for a later download.
            apkDownloadListeners.clear();
        }


        @Override
        public void onApkDownLoadSuccess(String fileName) {
            isDownloading = false;
            for (ApkDownloadListener listener : apkDownloadListeners) {
                listener.onApkDownLoadSuccess(fileName);
            }
            apkDownloadListeners.clear();
            // Runs last, so listeners see success before installation starts; downloadSuccess must
            // be non-null here.
            downloadSuccess.openApkInstall(fileName);
        }

        // Progress does not clear the list, so listeners stay registered across ticks.
        @Override
        public void onApkProgressChange(int total, int progress) {
            for (ApkDownloadListener listener : apkDownloadListeners) {
                listener.onApkProgressChange(total, progress);
            }
        }
    };

    /**
     * Filled by downLoadApk and emptied by a terminal event or by removeApkDownloadListener.
     */
    private List<ApkDownloadListener> apkDownloadListeners = new ArrayList<>();

    /**
     * True from the start of a request until the failure or success callback runs.
     */
    private boolean isDownloading = false;

    public String getDOWNLOAD_URL() {
        return DOWNLOAD_URL;
    }

    public void setDOWNLOAD_URL(String DOWNLOAD_URL) {
        this.DOWNLOAD_URL = DOWNLOAD_URL;
    }

    public void downLoadApk(final ApkDownloadListener apkDownloadListener) {
        File apkFile;
        // The listener is added before the busy check, so a caller arriving during a download
        // still gets the final events.
        apkDownloadListeners.add(apkDownloadListener);
        if (!isDownloading) {
            isDownloading = true;
            apkFile = new File(Environment.getExternalStorageDirectory(), APD_DIR);
        } else {
            return;
        }
        // onComplete builds the path from the app's SD path plus "/download/" and the file name;
        // onError goes through the shared listener.
        ApkDownloadManager.getInstance().download(DOWNLOAD_URL, new ApkDownLoadObserver() {
            @Override
            public void onComplete() {
                // downloadInfo comes from the ApkDownLoadObserver base class; success is reported
                // only when it is set.
                if (downloadInfo != null) {
                    listener.onApkDownLoadSuccess(MyApplication.getInstance().getSDPath() + "/download/" + downloadInfo.getFileName());
                }
            }

            @Override
            public void onNext(ApkDownloadInfo value) {
                super.onNext(value);
                // Total and progress are long values narrowed to int here.
                apkDownloadListener.onApkProgressChange((int) value.getTotal(), (int) value.getProgress());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                listener.onApkDownLoadFailure();
            }
        });
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * 移除下载监听器
     *
     * @param apkDownloadListener
     */
    public void removeApkDownloadListener(ApkDownloadListener apkDownloadListener) {
        // Removing a listener does not stop the download; the other listeners keep getting events.
        this.apkDownloadListeners.remove(apkDownloadListener);
    }

    public VersionUpdateManager(Context context, DownloadSuccess downloadSuccess) {
        this.context = context;
        this.downloadSuccess = downloadSuccess;
    }

    /**
     * 启动安装权限设置界面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The "package:" URI points the settings screen at this app's own entry.
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // The cast that follows needs the constructor's context to be an Activity, and request
        // code 1 identifies the result.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity) context).startActivityForResult(intent, 1);
    }


    public void startDoanloadAndShowDialog(final Context context) {
        final DownloadApkDlg progressDialog = new DownloadApkDlg(
                context);
        // Both flags block user dismissal, so the cancel listener below runs only if cancel() is
        // called from code.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        final ApkDownloadListener apkDownloadListener = new ApkDownloadListener() {
            @Override
            public void onApkDownLoadFailure() {
                // Runs only while the dialog is showing; after the toast the whole process ends
                // with System.exit(0).
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    ToastUtils.showToast(context, "下载失败，请稍后再试...");
                    System.exit(0);
                }
            }

            @Override
            public void onApkDownLoadSuccess(String fileName) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onApkProgressChange(int total, int progress) {
                if (progressDialog.isShowing()) {
                    double dprogress = progress;
                    double dtotal = total;
                    // Fraction done; for example 5,242,880 of 10,485,760 gives 0.5, shown as
                    // "50%". A total of 0 gives NaN, which the int cast turns into 0.
                    double temp = dprogress / dtotal;
                    progressDialog.getDownload_progress().setMax(total);
                    progressDialog.getDownload_progress().setProgress(progress);
                    progressDialog.setTv_progress((int) (100 * temp) + "%");
                    // Integer division drops to whole mebibytes on each side, so the same example
                    // shows "5MB/10MB" and anything under 1 MiB shows 0MB.
                    progressDialog.setTv_progress_total(progress / 1024 / 1024 + "MB" + "/" + total / 1024 / 1024 + "MB");

                    //当前显示的是进度条的哪个位置的百分比
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressDialog.getIv_progress().getLayoutParams();
                    // Marker left margin is the bar's left plus width times the fraction; a bar at
                    // 20 px that is 600 px wide, at 0.5, puts the marker at 320.
                    params.leftMargin = progressDialog.getDownload_progress().getLeft() + (int) (progressDialog.getDownload_progress().getWidth() * (float) temp);// 要显示的位置
                    DensityUtil densityUtil = new DensityUtil();
                    float px = (float) temp * progressDialog.getDownload_progress().getWidth();
                    // The dp value is only logged and does not change the layout.
                    int dp = (int) densityUtil.px2dip(px);
                    LogUtils.d("temp = " + dp);
                    params.topMargin = progressDialog.getIv_progress().getTop(); // 顶部对齐

                    // Setting the params again makes the marker lay out at the new margin.
                    progressDialog.getIv_progress().setLayoutParams(params);
                }

            }
        };

        // The download starts, or this listener joins the running one, before the dialog is shown.
        downLoadApk(apkDownloadListener);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Detaches only this dialog's listener; the download itself goes on.
                removeApkDownloadListener(apkDownloadListener);
            }
        });
        progressDialog.show();
    }

}
