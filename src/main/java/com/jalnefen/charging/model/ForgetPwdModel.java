/*
 * Resets a user's password. forgetPwd sends the account, phone, verification code and new password
 * from a UserInfo to ForgetPwdApi, then tells the ForgetPwdPresenter on the Android main thread
 * whether it worked.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ForgetPwdApi;
import com.jalnefen.charging.model.entity.UserInfo;
import com.jalnefen.charging.presenter.ForgetPwdPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdModel extends BaseModel<ForgetPwdApi> {
    private ForgetPwdPresenter presenter;
    private ForgetPwdApi msgCodeApi;

    public ForgetPwdModel(ForgetPwdPresenter presenter) {
        super(ForgetPwdApi.class);
        this.presenter = presenter;
    }

    /**
     * 忘记密码参数
     * @param info 用户信息
     */

    public void forgetPwd(UserInfo info) {
        Map<String, String> params = new HashMap<>();
        // info must not be null; each getter's value goes into the map as is, and HashMap keeps a
        // null value as an entry.
        params.put("account", info.getAccount());
        params.put("tel", info.getTel());
        params.put("code", info.getCode());
        params.put("password",info.getPassword());
        // the password is kept out of the log
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        LogUtils.d("忘记密码参数："+logParams.toString());
        Observable<BaseResponse> observable = api.onForgetPwd(params);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) presenter.onForgetPwdFailed(code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse response) {
                        // Success carries no data; the response body is ignored.
                        if (presenter != null) presenter.onForgetPwdSuccess();
                    }
                });
    }
}
