/*
 * Runs login and registration requests for one presenter and, on success, fills the shared user
 * info in Me with the token, the profile and the bound plates. The parameters for each request are
 * built into a string map, and a copy with the code and password removed is logged. The request
 * runs on the IO scheduler, and the presenter is called back on the main thread. Login also stores
 * the member data, which registration does not.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.LoginApi;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.UserEntity;
import com.jalnefen.charging.presenter.MsgLoginPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginModel extends BaseModel<LoginApi> {
    /**
     * Both requests report here; if it is null, results and cache updates are both skipped.
     */
    private MsgLoginPresenter msgLoginPresenter;

    public LoginModel(MsgLoginPresenter msgLoginPresenter) {
        super(LoginApi.class);
        this.msgLoginPresenter = msgLoginPresenter;
    }

    /**
     * type selects how password is sent: "2" sends it as an SMS-style code, and "1" sends it as a
     * password. A null type throws at the first equals.
     */
    public void onLogin(String account, String password, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        // Example: onLogin("abc", "1234", "2") builds {account=abc, code=1234, loginType=2}. Any
        // type other than "1" or "2" sends no secret at all, only the account and loginType.
        if (type.equals("2")) {
            params.put("code", password);
        } else if (type.equals("1")) {
            params.put("password", password);
        }

        params.put("loginType", type);
        // credentials are kept out of the log
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("code");
        logParams.remove("password");
        LogUtils.d("登录参数：" + logParams.toString());
        api.onLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserEntity>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (msgLoginPresenter != null) {
                            msgLoginPresenter.onLoginFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<UserEntity> response) {
                        if (msgLoginPresenter != null) {
                            // The token is stored whenever data exists, even if the user object is
                            // missing, so a reply without a user still leaves the session token in
                            // place.
                            if (response.getData() != null) {
                                Me.info().update("clb_auto_check_user_token", response.getData().getToken());
                                if (response.getData().getUser() != null) {
                                    Me.info().update("clb_auto_check_user_id", response.getData().getUser().getUserId());
                                    Me.info().update("clb_auto_check_user_name", response.getData().getUser().getName());
                                    Me.info().update("clb_auto_check_user_nick", response.getData().getUser().getName());
                                    Me.info().update("clb_auto_check_user_phone", response.getData().getUser().getTel());
                                    Me.info().update("clb_auto_check_user_account", response.getData().getUser().getAccount());
                                    Me.info().update("clb_auto_check_user_avatar", response.getData().getUser().getHeadUrl());
                                    if (response.getData().getUser().getCars() != null && response.getData().getUser().getCars().size() > 0) {
                                        Me.info().setDataList("clb_auto_check_user_bind_licence", response.getData().getUser().getCars());
                                    } else {
                                        Me.info().update("clb_auto_check_user_bind_licence", null);
                                    }
                                    // The member data is written with setData rather than update
                                    // and only on login, inside the user check, so a login reply
                                    // without a user keeps the earlier member value.
                                    Me.info().setData("clb_auto_check_user_plus_member", response.getData().getMember());
                                }
                            }
                            // Called on any success, including replies with null data, so the
                            // presenter cannot tell from this call alone whether the cache
                            // changed.
                            msgLoginPresenter.onLoginSuccess();
                        }
                    }
                });
    }

    /**
     * Registers with account, phone, verification code and password in one request. A successful
     * reply is cached the same way as a login reply, apart from the member data.
     */
    public void onRegister(String account, String phone, String code, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);

        // credentials are kept out of the log
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("code");
        logParams.remove("password");
        LogUtils.d("注册参数：" + logParams.toString());
        api.onRegister(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserEntity>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (msgLoginPresenter != null) {
                            msgLoginPresenter.onRegisterFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<UserEntity> response) {
                        if (msgLoginPresenter != null) {
                            if (response.getData() != null) {
                                Me.info().update("clb_auto_check_user_token", response.getData().getToken());
                                if (response.getData().getUser() != null) {
                                    Me.info().update("clb_auto_check_user_id", response.getData().getUser().getUserId());
                                    Me.info().update("clb_auto_check_user_name", response.getData().getUser().getName());
                                    Me.info().update("clb_auto_check_user_nick", response.getData().getUser().getName());
                                    Me.info().update("clb_auto_check_user_phone", response.getData().getUser().getTel());
                                    Me.info().update("clb_auto_check_user_account", response.getData().getUser().getAccount());
                                    Me.info().update("clb_auto_check_user_avatar", response.getData().getUser().getHeadUrl());
                                    if (response.getData().getUser().getCars() != null && response.getData().getUser().getCars().size() > 0) {
                                        Me.info().setDataList("clb_auto_check_user_bind_licence", response.getData().getUser().getCars());
                                    } else {
                                        Me.info().update("clb_auto_check_user_bind_licence", null);
                                    }
                                }
                            }
                            // The presenter gets no data; it has to read the fresh values from Me.
                            msgLoginPresenter.onRegisterSuccess();
                        }
                    }
                });
    }
}
