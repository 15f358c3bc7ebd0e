/*
 * Fetches a user's membership details and the membership configuration flag, and sends a request
 * to claim membership. Each result goes to PlusMemberPresenter. Each call uses the api client from
 * BaseModel, subscribes on the io scheduler and observes on the Android main thread. Each callback
 * returns without action when the presenter is null. The three calls share no state besides the
 * presenter and can be made in any order.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.PlusMemberApi;
import com.jalnefen.charging.model.entity.PlusMember;
import com.jalnefen.charging.presenter.PlusMemberPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class PlusMemberModel extends BaseModel<PlusMemberApi> {
    /**
     * Receives all six success and failure callbacks; may be null.
     */
    private PlusMemberPresenter presenter;

    public PlusMemberModel(PlusMemberPresenter presenter) {
        super(PlusMemberApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取会员信息
     */
    public void onPlusMember(String userId) {
        // Logs the user id exactly as it will be sent.
        LogUtils.d("获取会员信息参数："+ userId);

        // userId is sent as given, with no null or empty check.
        api.onPlusMember(userId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PlusMember>() {
                    @Override
                    protected void onErr(int code, String subCode) {
                        if (presenter != null) {
                            
                            presenter.onPlusMemberFail(code, subCode);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<PlusMember> result) {
                        if (presenter != null) {
                            // Delivers the PlusMember from the response data field as received.
                            presenter.onPlusMemberSuccess(result.getData());
                        }
                    }
                });
    }


    /**
     * 获取会员配置信息
     */
    public void onPlusMemberConfig() {

        // The configuration request takes no arguments; its response data is a Boolean.
        api.onPlusMemberConfig()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    protected void onErr(int code, String subCode) {
                        if (presenter != null) {
                            presenter.onPlusMemberConfigFail(code, subCode);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<Boolean> result) {
                        if (presenter != null) {
                            // The Boolean is forwarded as received, without conversion to a
                            // primitive.
                            presenter.onPlusMemberConfigSuccess(result.getData());
                        }
                    }
                });
    }


    /**
     * 领取会员
     */
    public void onPlusMemberSave() {
        // The claim request carries an empty map, so no field from this code is sent with it.
        HashMap<String, String> param = new HashMap<>();

        LogUtils.d("获取领取会员参数："+ param.toString());

        api.onPlusMemberSave(param)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onErr(int code, String subCode) {
                        if (presenter != null) {
                            presenter.onPlusMemberSaveFail(code, subCode);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> result) {
                        if (presenter != null) {
                            // Success carries no data to the presenter; the String payload of the
                            // response is not read.
                            presenter.onPlusMemberSaveSuccess();
                        }
                    }
                });
    }
}
