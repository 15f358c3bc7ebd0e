/*
 * Sends park-favourite add, remove and list requests for the current user and passes each outcome
 * to the ParkCollectPresenter given at construction. All three requests take the user id from
 * Me.info().id and send an empty string when it is null or empty. Each request subscribes on the
 * RxJava io scheduler and observes on the Android main thread, so presenter callbacks run on the
 * UI thread. Add and remove capture their ParkInfoOrg argument, so the success callback hands back
 * the same object that was sent. The list call forwards the server's data list instead.
 */
package com.jalnefen.charging.model;

import android.text.TextUtils;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ParkCollectApi;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.presenter.ParkCollectPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkCollectModel extends BaseModel<ParkCollectApi> {
    /**
     * Receives every success and failure callback; when it is null, each callback checks for that
     * and discards the response.
     */
    private ParkCollectPresenter presenter;

    public ParkCollectModel(ParkCollectPresenter presenter) {
        // Hands the ParkCollectApi interface to BaseModel, which exposes it here through the api
        // field that all three requests use.
        super(ParkCollectApi.class);
        this.presenter = presenter;
    }

    /**
     * 停车收藏
     */
    public void onParkCollect(ParkInfoOrg parkInfo) {
        Map<String, Object> param = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so a missing user id is still sent under
        // userId, as an empty string.
        param.put("userId", TextUtils.isEmpty(Me.info().id) ? "" : Me.info().id);
        // parkInfo must be non-null, since getParkId is called on it; a null or empty park id is
        // sent as "".
        param.put("parkId", TextUtils.isEmpty(parkInfo.getParkId()) ? "" : parkInfo.getParkId());
        LogUtils.d("获取收藏参数：" + param.toString());

        // Network work runs on the io scheduler and results are observed on the main thread, so
        // presenter methods may touch views directly.
        api.onParkCollect(param)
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
                            presenter.onParkCollectFail(code, subCode);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> result) {
                        if (presenter != null) {
                            // Hands back the ParkInfoOrg captured from the method argument, not
                            // anything from the response body, which carries only a String.
                            presenter.onParkCollectSuccess(parkInfo);
                        }
                    }
                });
    }

    /**
     * 停车取消收藏
     */
    public void onParkCollectDel(ParkInfoOrg parkInfo) {
        Map<String, Object> param = new HashMap<>();
        param.put("userId", TextUtils.isEmpty(Me.info().id) ? "" : Me.info().id);
        param.put("parkId", TextUtils.isEmpty(parkInfo.getParkId()) ? "" : parkInfo.getParkId());
        LogUtils.d("获取取消收藏参数：" + param.toString());

        // Same request shape and threading as onParkCollect, but it hits the remove endpoint and
        // reports to the Del callbacks.
        api.onParkCollectDel(param)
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
                            presenter.onParkCollectDelFail(code, subCode);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> result) {
                        if (presenter != null) {
                            // As with adding, the presenter gets back the same ParkInfoOrg that
                            // was passed in.
                            presenter.onParkCollectDelSuccess(parkInfo);
                        }
                    }
                });
    }

    /**
     * 停车收藏列表
     */
    public void onParkCollectList() {
        // Logs the user id with the same empty-string substitution that the next line applies.
        LogUtils.d("获取收藏列表参数：" + (TextUtils.isEmpty(Me.info().id) ? "" : Me.info().id));

        String userId = TextUtils.isEmpty(Me.info().id) ? "" : Me.info().id;
        // The list request always sends the fixed parkId "0" alongside the user id.
        String parkId = "0";
        api.onParkCollectList(userId, parkId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ParkInfoOrg>>() {
                    @Override
                    protected void onErr(int code, String subCode) {
                        if (presenter != null) {
                            presenter.onParkCollectListFail(code, subCode);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<ParkInfoOrg>> result) {
                        if (presenter != null) {
                            // The list from the response data field is passed on as received.
                            presenter.onParkCollectListSuccess(result.getData());
                        }
                    }
                });
    }
}
