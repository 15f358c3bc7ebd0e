package com.jalnefen.charging.http;

import com.jalnefen.charging.model.entity.DriverInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * For the OCR host, whose answer is a DriverInfo without the BaseResponse envelope. Its error
 * codes are the markers in DriverInfo: EMPTY when the host recognised nothing, BAD when the request
 * failed.
 */
public abstract class DriverOcrObserver implements Observer<DriverInfo> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(DriverInfo info) {
        if (info.isSuccess()) {
            onSuccess(info);
        } else {
            onErr(DriverInfo.EMPTY, "未能识别证件信息");
        }
    }

    @Override
    public void onError(Throwable e) {
        onErr(DriverInfo.BAD, BaseObserver.describe(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onErr(String code, String msg);

    protected abstract void onSuccess(DriverInfo info);
}
