/*
 * RxJava observer base that keeps the most recent ApkDownloadInfo from onNext and the Disposable
 * from onSubscribe in protected fields for subclasses to read. Errors are only logged by message,
 * and subclasses must supply onComplete.
 */
package com.jalnefen.charging.update;

import com.jalnefen.charging.log.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @function: 下载apk观察者对象
 */
public abstract class ApkDownLoadObserver implements Observer<ApkDownloadInfo> {

    protected ApkDownloadInfo downloadInfo;
    protected Disposable disposable;

    @Override
    public void onNext(ApkDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(e.getMessage());
    }

    @Override
    public abstract void onComplete();

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }


}
