/*
 * Fetches the details of a charging station identified by a park id and passes a ChargingPile or
 * the error to the presenter. The id travels as the single "parkId" entry of a string map. The
 * call runs on the io scheduler, and BaseObserver's success and error hooks run on the Android
 * main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ChargingDetailApi;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.presenter.ChargingDetailPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ChargingDetailModel extends BaseModel<ChargingDetailApi> {
    private ChargingDetailPresenter presenter;

    /**
     * The presenter is stored as given; a null one is tolerated by the callbacks below.
     */
    public ChargingDetailModel(ChargingDetailPresenter presenter) {
        super(ChargingDetailApi.class);
        this.presenter = presenter;
    }

    public void onChargingDetail(String parkId) {
        Map<String, String> params = new HashMap<>();
        // The id is sent unchanged, with no check for null or empty text.
        params.put("parkId", parkId);

        LogUtils.d("获取充电站详情参数：" + params.toString());

        api.onChargingDetail(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChargingPile>() {
            @Override
            protected void onSuccess(BaseResponse<ChargingPile> response) {
                if (presenter != null) {
                    // Only the response data is forwarded, as a ChargingPile.
                    presenter.onChargingDetailSuccess(response.getData());
                }

            }

            @Override
            protected void onErr(int code, String msg) {
                if (presenter != null) {
                    presenter.onChargingDetailFail(code, msg);
                }

            }
        });

    }
}
