/*
 * Asks the server for the discounted price of a prepaid charge and passes the result to
 * CalculatePrepaidDiscountPresenter. The station, prepaid amount, manufacturer and charger type go
 * into a string map that is sent as is, so the amount's format is whatever the caller passes. The
 * reply is read as one CalculatePrepaidDiscount object; the call runs on the io scheduler and
 * calls back on the main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.CalculatePrepaidDiscountApi;
import com.jalnefen.charging.model.entity.CalculatePrepaidDiscount;
import com.jalnefen.charging.presenter.CalculatePrepaidDiscountPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 计算预付费优惠价格Model
 */

public class CalculatePrepaidDiscountModel extends BaseModel<CalculatePrepaidDiscountApi> {

    /**
     * Each callback checks this for null, so a null presenter sends the request but drops its
     * result.
     */
    private CalculatePrepaidDiscountPresenter presenter;

    public CalculatePrepaidDiscountModel(CalculatePrepaidDiscountPresenter presenter) {
        super(CalculatePrepaidDiscountApi.class);
        this.presenter = presenter;
    }

    /**
     * All four values are strings and are put without checks; prepaidAmt is not parsed or
     * validated here.
     */
    public void onCalculatePrepaidDiscount(String stationId, String prepaidAmt, String manufacturerId, String chargerType) {
        Map<String, String> params = new HashMap<>();
        params.put("stationId", stationId);
        params.put("prepaidAmt", prepaidAmt);
        params.put("manufacturerId", manufacturerId);
        params.put("chargerType", chargerType);

        // Here the params are logged as JSON via Http.GSON rather than with Map.toString as the
        // other models do.
        LogUtils.d("获取计算预付费优惠价格参数：" + Http.GSON.toJson(params));
        api.onCalculatePrepaidDiscount(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CalculatePrepaidDiscount>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onCalculatePrepaidDiscountFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<CalculatePrepaidDiscount> t) {
                        if (presenter != null) {
                            // The single data object is passed on; errors go to
                            // onCalculatePrepaidDiscountFail with the code and message from
                            // BaseObserver.
                            presenter.onCalculatePrepaidDiscountSuccess(t.getData());
                        }
                    }
                });

    }

}
