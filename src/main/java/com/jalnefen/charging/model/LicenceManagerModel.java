/*
 * Wraps three vehicle-plate requests (add, unbind, list) for one presenter and keeps the shared
 * user info held by Me in step with the server's answers. Each call goes out on the IO scheduler,
 * comes back on the Android main thread, and ends in exactly one presenter callback from
 * BaseObserver's onErr or onSuccess. Add and unbind both answer with the whole user record, so
 * their success paths rewrite the cached user fields and the bound-plate list. The list call only
 * refreshes the bound-plate list.
 */
package com.jalnefen.charging.model;

import android.text.TextUtils;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.LicenceManagerApi;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.model.entity.UserInfo;
import com.jalnefen.charging.presenter.LicenceManagerPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class LicenceManagerModel extends BaseModel<LicenceManagerApi> {
    /**
     * The receiver of every result; when it is null, responses are dropped and Me is not updated
     * either, because every Me write sits inside the presenter null check.
     */
    private LicenceManagerPresenter mPresenter;

    public LicenceManagerModel(Class<LicenceManagerApi> apiClazz, LicenceManagerPresenter presenter) {
        super(apiClazz);
        this.mPresenter = presenter;
    }

    /**
     * Sends the new plate with its colour and type codes and, on success, replaces the cached user
     * profile and bound-plate list with the user record the server returns.
     */
    public void onSubmit(String carNo, String colorType, String carNormalType) {
        // The three arguments are joined with no separator, so a plate "A12345" with codes "1" and
        // "2" logs as "A123451" followed by "2".
        LogUtils.e("添加车牌参数：" + carNo + colorType + carNormalType);
        // subscribeOn puts the request on the IO pool; observeOn makes onErr and onSuccess run on
        // the main thread, so the presenter may touch views directly.
        api.onSubmit(carNo, colorType, carNormalType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (mPresenter != null) {
                            mPresenter.onSubmitFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<UserInfo> response) {
                        // Me is only written when the server returns a user record; with null data
                        // the cache is left as it was, but the presenter is still told the call
                        // succeeded.
                        if (mPresenter != null) {
                            if (response.getData() != null) {
                                Me.info().update("clb_auto_check_user_id", response.getData().getUserId());
                                Me.info().update("clb_auto_check_user_name", response.getData().getName());
                                // The nick key gets the same name value as the name key, because
                                // the response carries only one name.
                                Me.info().update("clb_auto_check_user_nick", response.getData().getName());
                                Me.info().update("clb_auto_check_user_phone", response.getData().getTel());
                                Me.info().update("clb_auto_check_user_account", response.getData().getAccount());
                                Me.info().update("clb_auto_check_user_avatar", response.getData().getHeadUrl());
                                // An empty or missing car list is stored as null rather than as an
                                // empty list, so readers of this key must handle null.
                                if (response.getData().getCars() != null && response.getData().getCars().size() > 0) {
                                    Me.info().setDataList("clb_auto_check_user_bind_licence", response.getData().getCars());
                                } else {
                                    Me.info().update("clb_auto_check_user_bind_licence", null);
                                }
                            }
                            // Runs after the cache writes, so the presenter already sees the
                            // updated Me values; it may receive null.
                            mPresenter.onSubmitSuccess(response.getData());
                        }
                    }
                });
    }

    public void onUnbind(String carNo, String colorType, String carNormalType) {
        LogUtils.e("解绑车牌参数：" + carNo + colorType + carNormalType);
        // The answer is the full user record after unbinding; when the last plate is removed,
        // getCars is empty and the bound-plate key is set to null by the else branch.
        api.onUnbind(carNo, colorType, carNormalType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (mPresenter != null) {
                            mPresenter.onUnbindFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<UserInfo> response) {
                        if (mPresenter != null) {
                            if (response.getData() != null) {
                                Me.info().update("clb_auto_check_user_id", response.getData().getUserId());
                                Me.info().update("clb_auto_check_user_name", response.getData().getName());
                                Me.info().update("clb_auto_check_user_nick", response.getData().getName());
                                Me.info().update("clb_auto_check_user_phone", response.getData().getTel());
                                Me.info().update("clb_auto_check_user_account", response.getData().getAccount());
                                Me.info().update("clb_auto_check_user_avatar", response.getData().getHeadUrl());
                                if (response.getData().getCars() != null && response.getData().getCars().size() > 0) {
                                    Me.info().setDataList("clb_auto_check_user_bind_licence", response.getData().getCars());
                                } else {
                                    Me.info().update("clb_auto_check_user_bind_licence", null);
                                }
                            }
                            mPresenter.onUnbindSuccess(response.getData());
                        }
                    }
                });
    }

    public void onUserCarList() {
        LogUtils.e("车牌列表参数：" + Me.info().id);
        // A missing or empty user id is sent as "" rather than null, so the request always carries
        // the parameter.
        api.onUserCarList(TextUtils.isEmpty(Me.info().id) ? "" : Me.info().id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<UserCar>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (mPresenter != null) {
                            mPresenter.onUserCarListFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<UserCar>> response) {
                        if (mPresenter != null) {
                            // The presenter is notified before the cache is rewritten, so anything
                            // it reads from Me during this callback still holds the previous list.
                            // It may receive null or an empty list.
                            mPresenter.onUserCarListSuccess(response.getData());
                            if (response.getData() != null && response.getData().size() > 0) {
                                Me.info().setDataList("clb_auto_check_user_bind_licence", response.getData());
                            } else {
                                Me.info().update("clb_auto_check_user_bind_licence", null);
                            }
                        }
                    }
                });
    }
}
