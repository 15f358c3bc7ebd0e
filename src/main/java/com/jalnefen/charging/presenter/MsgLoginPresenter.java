/*
 * Drives registration and login through one LoginModel and forwards each outcome to a
 * MsgLoginView; neither success callback carries data, and failures carry a code and message.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.LoginModel;
import com.jalnefen.charging.presenter.view.MsgLoginView;

public class MsgLoginPresenter extends BasePresenter {

    private MsgLoginView view;
    private LoginModel model;

    public MsgLoginPresenter(Context context, MsgLoginView view) {
        super(context);
        this.view = view;
        model = new LoginModel(this);
    }
    /**
     * Arguments go to the model in the order account, phone, code, password; swapping them here
     * would send the wrong fields.
     */
    public void onRegister(String account, String phone, String code,String password) {
        model.onRegister(account,phone,code,password);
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
     * type is passed through untouched alongside account and password.
     */
    public void onLogin(String account, String password,String type) {
        model.onLogin(account,password,type);
    }

    public void onLoginSuccess() {
        if (view!=null)
            view.onLoginSuccess();
    }

    public void onLoginFail(int code, String msg) {
        if (view!=null)
            view.onLoginFail(code, msg);
    }
}
