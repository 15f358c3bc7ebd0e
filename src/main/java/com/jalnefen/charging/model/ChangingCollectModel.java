/*
 * Adds a charging station to the current user's favourites, removes it, and lists the favourites
 * near a given position, reporting each result to the presenter. All three requests identify the
 * user through Me.info().id, read at call time, and send a fixed type of "2" alongside it.
 * Requests run on the IO scheduler and results come back on the Android main thread. Every
 * presenter callback is skipped while the presenter is null.
 */
package com.jalnefen.charging.model;

import android.text.TextUtils;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ChangingCollectApi;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.presenter.ChangingCollectPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangingCollectModel extends BaseModel<ChangingCollectApi> {
    private ChangingCollectPresenter presenter;

    public ChangingCollectModel(ChangingCollectPresenter presenter) {
        super(ChangingCollectApi.class);
        this.presenter = presenter;
    }

    /**
     * 收藏充电站
     *
     * @param parkId 充电站id
     */
    public void onChangingCollect(String parkId) {
        Map<String, Object> map = new HashMap<>();
        // An empty or null user id is replaced by an empty string, so the request still goes out
        // without a user instead of failing locally.
        map.put("userId", TextUtils.isEmpty(Me.info().id) ? "" : Me.info().id);
        map.put("parkId", parkId);
        // The removal and list requests send this same type value.
        map.put("type", "2");
        LogUtils.d("获取收藏参数：" + map.toString());
        api.onChangingCollect(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onChangingCollectFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> response) {
                        if (presenter != null) {
                            // Success passes nothing to the presenter; a refreshed list only comes
                            // from a separate onChangingCollectList call.
                            presenter.onChangingCollectSuccess();
                        }
                    }
                });
    }

    /**
     * 取消收藏充电站
     *
     * @param parkId 充电站id
     */
    public void onChangingCollectDel(String parkId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TextUtils.isEmpty(Me.info().id) ? "" : Me.info().id);
        map.put("parkId", parkId);
        map.put("type", "2");
        LogUtils.d("获取取消收藏参数：" + map.toString());
        // Removal sends the same three fields as adding and differs only in the api method called
        // and the presenter callbacks used.
        api.onChangingCollectDel(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onChangingCollectDelFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> response) {
                        if (presenter != null) {
                            presenter.onChangingCollectDelSuccess();
                        }
                    }
                });
    }

    /**
     * 获取收藏列表
     *
     * @param lng 经度
     * @param lat 纬度
     */
    public void onChangingCollectList(String lng, String lat) {
        // lng and lat are passed through unchanged as strings, after the user id and the type.
        LogUtils.d("获取收藏列表参数：userId=" + (TextUtils.isEmpty(Me.info().id) ? "" : Me.info().id) + ",lng=" + lng + ";lat=" + lat);
        api.onChangingCollectList(TextUtils.isEmpty(Me.info().id) ? "" : Me.info().id, "2", lng, lat)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ChargingPile>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onChangingCollectListFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<ChargingPile>> response) {
                        if (presenter != null) {
                            // Only the data part of the response, a list of ChargingPile, reaches
                            // the presenter.
                            presenter.onChangingCollectListSuccess(response.getData());
                        }
                    }
                });
    }
}
