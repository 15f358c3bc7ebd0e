/*
 * Sends a logout request and writes the user record from the reply back into the shared user info
 * in Me before telling the presenter. The request runs on the IO scheduler, and the callbacks run
 * on the main thread. A null presenter suppresses both the callbacks and the cache writes.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.LogoutApi;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.UserEntity;
import com.jalnefen.charging.presenter.LogoutPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LogoutModel extends BaseModel<LogoutApi>{
    private LogoutPresenter logoutPresenter;

    public LogoutModel(LogoutPresenter logoutPresenter) {
        super(LogoutApi.class);
        this.logoutPresenter = logoutPresenter;
    }

    public void onLogout() {
        api.onLogout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserEntity>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (logoutPresenter != null) {
                            logoutPresenter.onLogoutFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<UserEntity> response) {
                        if (logoutPresenter != null) {
                            if (response.getData() != null) {
                                // The token stored is whatever the server returns for logout,
                                // which may be null or a new value; this code does not clear the
                                // key itself.
                                Me.info().update("clb_auto_check_user_token", response.getData().getToken());
                                if (response.getData().getUser() != null) {
                                    Me.info().update("clb_auto_check_user_id", response.getData().getUser().getUserId());
                                    Me.info().update("clb_auto_check_user_name", response.getData().getUser().getName());
                                    Me.info().update("clb_auto_check_user_nick", response.getData().getUser().getName());
                                    Me.info().update("clb_auto_check_user_phone", response.getData().getUser().getTel());
                                    Me.info().update("clb_auto_check_user_account", response.getData().getUser().getAccount());
                                    Me.info().update("clb_auto_check_user_avatar", response.getData().getUser().getHeadUrl());
                                    // As on login, an empty or missing car list sets the
                                    // bound-plate key to null.
                                    if (response.getData().getUser().getCars() != null && response.getData().getUser().getCars().size() > 0) {
                                        Me.info().setDataList("clb_auto_check_user_bind_licence", response.getData().getUser().getCars());
                                    } else {
                                        Me.info().update("clb_auto_check_user_bind_licence", null);
                                    }
                                }
                            }

                            // Reached on every success, even when data or user is null and nothing
                            // in Me changed.
                            logoutPresenter.onLogoutSuccess();
                        }
                    }
                });
    }
}
