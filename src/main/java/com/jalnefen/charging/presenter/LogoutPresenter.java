/*
 * Calls LogoutModel.onLogout, which takes no arguments, and forwards the outcome to a LogoutView;
 * only the failure path carries a code and message.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.LogoutModel;
import com.jalnefen.charging.presenter.view.LogoutView;

public class LogoutPresenter extends BasePresenter{

    private LogoutView view;
    private LogoutModel model;

    public LogoutPresenter(Context context, LogoutView view) {
        super(context);
        this.view = view;
        model = new LogoutModel(this);
    }

    public void onLogout() {
        model.onLogout();
    }

    /**
     * Dropped when the view is null, as is onLogoutSuccess.
     */
    public void onLogoutFailed(int code, String msg) {
        if (view!=null)
            view.onLogoutFailed( code, msg);
    }

    public void onLogoutSuccess() {
        if (view!=null)
            view.onLogoutSuccess();
    }
}
