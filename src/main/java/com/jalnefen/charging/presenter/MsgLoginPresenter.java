package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.LoginModel;
import com.jalnefen.charging.presenter.view.MsgLoginView;

/**
 * Drives both SMS registration and login through LoginModel.
 */
public class MsgLoginPresenter extends BasePresenter {

    private MsgLoginView view;
    private LoginModel model;

    public MsgLoginPresenter(Context context, MsgLoginView view) {
        super(context);
        this.view = view;
        model = new LoginModel(this);
    }
    /**
     * Registration sends a password together with the SMS code.
     */
    public void onRegister(String phone, String loginPassWord, String smsCode,String loginType) {
        model.onRegister(phone,loginPassWord,smsCode,loginType);
    }
    public void onRegisterSuccess() {
        if (view!=null)
            view.onRegisterSuccess();
    }

    public void onRegisterFail(int code, String msg) {
        if (view!=null)
            view.onRegisterFail(code, msg);
    }

    /**
     * Login sends only the phone, the SMS code and loginType.
     */
    public void onLogin(String phone, String smsCode,String loginType) {
        model.onLogin(phone,smsCode,loginType);
    }

    /**
     * Neither success callback carries data.
     */
    public void onLoginSuccess() {
        if (view!=null)
            view.onLoginSuccess();
    }

    public void onLoginFail(int code, String msg) {
        if (view!=null)
            view.onLoginFail(code, msg);
    }
}
