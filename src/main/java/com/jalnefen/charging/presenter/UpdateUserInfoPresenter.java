/*
 * Submits edited UserInfo through UpdateUserInfoModel and forwards the returned UserInfo, or the
 * failure, to UpdateUserInfoView. The model is built with the UpdateUserInfoApi class as well as
 * this presenter, and the presenter never uses that API itself. Results are dropped when the view
 * is null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.UpdateUserInfoModel;
import com.jalnefen.charging.model.api.UpdateUserInfoApi;
import com.jalnefen.charging.model.entity.UserInfo;
import com.jalnefen.charging.presenter.view.UpdateUserInfoView;

public class UpdateUserInfoPresenter extends BasePresenter{

    private UpdateUserInfoView updateUserInfoView;
    private UpdateUserInfoModel updateUserInfoModel;

    public UpdateUserInfoPresenter(Context context, UpdateUserInfoView updateUserInfoView) {
        super(context);
        this.updateUserInfoView = updateUserInfoView;
        updateUserInfoModel = new UpdateUserInfoModel(UpdateUserInfoApi.class, this);
    }

    public void onUpdate(UserInfo userInfo) {
        updateUserInfoModel.onUpdate(userInfo);
    }

    /**
     * The failure code and message pass through untouched; nothing here interprets the code.
     */
    public void onUpdateUserInfoFailed(int errorCode, String error) {
        if (updateUserInfoView != null) {
            updateUserInfoView.onUpdateUserInfoFailed(errorCode, error);
        }
    }

    public void onUpdateUserInfoSuccess(UserInfo userInfo) {
        if (updateUserInfoView != null) {
            updateUserInfoView.onUpdateUserInfoSuccess(userInfo);
        }
    }
}
