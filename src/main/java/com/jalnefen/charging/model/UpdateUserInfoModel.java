/*
 * Sends an edit of the user's profile to the server. On success it copies the returned user fields
 * into the local Me store and then notifies UpdateUserInfoPresenter. Only non-empty optional
 * fields are sent, so one UserInfo object serves the different kinds of edit that editType
 * selects. The request runs on the io scheduler and the callbacks run on the main thread.
 */
package com.jalnefen.charging.model;

import android.text.TextUtils;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.UpdateUserInfoApi;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.UserInfo;
import com.jalnefen.charging.presenter.UpdateUserInfoPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserInfoModel extends BaseModel<UpdateUserInfoApi>{

    private UpdateUserInfoPresenter presenter;
    /**
     * Unlike the other models, the caller supplies the API class, which is forwarded unchanged to
     * BaseModel.
     */
    public UpdateUserInfoModel(Class<UpdateUserInfoApi> apiClass, UpdateUserInfoPresenter presenter) {
        super(apiClass);
        this.presenter = presenter;
    }

    /**
     * 更新用户信息
     */
    public void onUpdate(UserInfo userInfo){
        Map<String,String> params = new HashMap<>();
        // userId and editType are always put into the map, even when they are null.
        params.put("userId",userInfo.getUserId());
        params.put("editType",userInfo.getEditType());
        // Each optional field is added only when it is non-empty. For example, a UserInfo with tel
        // set and every other optional field empty sends only userId, editType and tel.
        if (!TextUtils.isEmpty(userInfo.getCode())){
            params.put("code",userInfo.getCode());
        }
        if (!TextUtils.isEmpty(userInfo.getTel())){
            params.put("tel",userInfo.getTel());
        }
        if (!TextUtils.isEmpty(userInfo.getHeadUrl())){
            params.put("headUrl",userInfo.getHeadUrl());
        }
        if (!TextUtils.isEmpty(userInfo.getOldPassword())){
            params.put("oldPassword",userInfo.getOldPassword());
        }
        if (!TextUtils.isEmpty(userInfo.getPassword())){
            params.put("password",userInfo.getPassword());
        }
        // passwords are left out of the log
        Map<String,String> logParams = new HashMap<>(params);
        // The removals act on the copy, so the request map still carries both passwords. Removing
        // them from params instead would drop them from the update itself.
        logParams.remove("oldPassword");
        logParams.remove("password");
        LogUtils.d("更新用户信息参数："+logParams.toString());
        api.onUpdateUser(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null){
                            presenter.onUpdateUserInfoFailed(code,msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<UserInfo> response) {
                        // The local store is written only inside this check, so with a null
                        // presenter the stored user is not refreshed either.
                        if(presenter != null){
                            if (response.getData() != null) {
                                Me.info().update("clb_auto_check_user_id", response.getData().getUserId());
                                Me.info().update("clb_auto_check_user_name", response.getData().getName());
                                // Both the name key and the nick key are filled from getName().
                                Me.info().update("clb_auto_check_user_nick", response.getData().getName());
                                Me.info().update("clb_auto_check_user_phone", response.getData().getTel());
                                Me.info().update("clb_auto_check_user_account", response.getData().getAccount());
                                Me.info().update("clb_auto_check_user_avatar", response.getData().getHeadUrl());
                                // A non-empty car list is stored as a list. A null or empty list
                                // writes null to the licence key, which clears any cars stored
                                // earlier.
                                if (response.getData().getCars() != null && response.getData().getCars().size() > 0) {
                                    Me.info().setDataList("clb_auto_check_user_bind_licence", response.getData().getCars());
                                } else {
                                    Me.info().update("clb_auto_check_user_bind_licence", null);
                                }
                            }
                            // The presenter is notified even when the response data is null, and
                            // in that case it receives null.
                            presenter.onUpdateUserInfoSuccess(response.getData());
                        }
                    }
                });
    }

}
