package com.jalnefen.charging.http;

import com.google.gson.JsonParseException;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.event.OnRequireLogin;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.SocketTimeoutException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Splits an answer into onSuccess (code 200) and onErr (any other code, or code -1 with a readable
 * text when the request itself failed). The login-required code also posts OnRequireLogin, which
 * BaseActivity answers by sending the user to the login screen.
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response.getCode() == Http.SUCCESS_CODE) {
            onSuccess(response);
            return;
        }
        if (response.getCode() == Http.LOGIN_REQUIRED_CODE) {
            EventBus.getDefault().post(new OnRequireLogin(response.getMsg()));
        }
        onErr(response.getCode(), response.getMsg());
    }

    @Override
    public void onError(Throwable e) {
        onErr(-1, describe(e));
    }

    @Override
    public void onComplete() {
    }

    /**
     * The text shown to the user for a request that got no usable answer.
     */
    static String describe(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof HttpException) {
            return "服务器繁忙，请稍后重试(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof JsonParseException) {
            return "数据解析失败";
        }
        if (e instanceof IOException) {
            return "网络连接失败，请检查网络";
        }
        return "请求失败，请稍后重试";
    }

    protected abstract void onErr(int code, String msg);

    protected abstract void onSuccess(BaseResponse<T> response);
}
