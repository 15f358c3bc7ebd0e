/*
 * Downloads the installer to the download folder under the app's SD path and reports to an RxJava
 * Observer. Each progress step arrives as onNext with the same ApkDownloadInfo, followed by
 * onComplete or onError. One shared instance is created lazily under a lock.
 */
package com.jalnefen.charging.update;

import com.jalnefen.charging.core.app.MyApplication;

import java.io.IOException;

import io.reactivex.disposables.Disposables;

/**
 * @function: 安装包下载管理，进度和结果在主线程回调给观察者
 */
public class ApkDownloadManager {

    // 与 VersionUpdateManager 安装、VersionCheckModel 清理的文件一致
    private static final String FILE_NAME = "app.apk";

    private static ApkDownloadManager instance;

    private ApkDownloadManager() {
    }

    public static synchronized ApkDownloadManager getInstance() {
        if (instance == null) {
            instance = new ApkDownloadManager();
        }
        return instance;
    }

    public void download(String url, final ApkDownLoadObserver observer) {
        final ApkDownloadInfo info = new ApkDownloadInfo(FILE_NAME);
        String filePath = MyApplication.getInstance().getSDPath() + "/download/" + FILE_NAME;
        // onSubscribe runs before the task starts, as an Observer expects, with a Disposable that
        // is not tied to the task.
        observer.onSubscribe(Disposables.empty());
        // ApkDownloadTask 已把回调切到主线程
        new ApkDownloadTask(new ApkDownloadListener() {
            @Override
            public void onApkProgressChange(int totalLength, int downLoadSize) {
                // The same info object is updated and re-sent each time, so an observer that keeps
                // it sees its values change later.
                info.setProgress(totalLength, downLoadSize);
                observer.onNext(info);
            }

            @Override
            public void onApkDownLoadSuccess(String filePath) {
                observer.onComplete();
            }

            @Override
            public void onApkDownLoadFailure() {
                observer.onError(new IOException("安装包下载失败"));
            }
        }, url, filePath).start();
    }
}
