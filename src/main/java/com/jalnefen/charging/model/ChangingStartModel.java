/*
 * Asks the server to start charging for an order at a given station, pile and port. It passes the
 * returned ChargingDeviceDetail, or the error code and message, to the presenter. The five
 * identifiers are packed into a string map and logged as JSON. The request then runs on the io
 * scheduler, with callbacks on the Android main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ChangingStartApi;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.presenter.ChangingStartPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ChangingStartModel extends BaseModel<ChangingStartApi> {
    private ChangingStartPresenter presenter;

    public ChangingStartModel(ChangingStartPresenter presenter) {
        super(ChangingStartApi.class);
        this.presenter = presenter;
    }

    public void onChangingStart(String orderNo, String recordId, String portId, String chargeStationId, String chargepileId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // recordId is sent under the key "recodeId". The server sees the key string, not the
        // parameter name, so the key must stay exactly as written.
        params.put("recodeId", recordId);
        params.put("portId", portId);
        params.put("chargeStationId", chargeStationId);
        params.put("chargepileId", chargepileId);

        // Logging goes through Http.GSON, so the map prints as a JSON object rather than in
        // Map.toString form.
        LogUtils.d("获取开启充电参数：" + Http.GSON.toJson(params));

        api.onChangingStart(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChargingDeviceDetail>() {
                    @Override
                    protected void onSuccess(BaseResponse<ChargingDeviceDetail> response) {
                        if (presenter != null) {
                            // Only getData() is forwarded; the success path has no separate check
                            // on the response body.
                            presenter.onChangingStartSuccess(response.getData());
                        }

                    }

                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            // The error code and message come from BaseObserver and are passed on
                            // unchanged, without any retry.
                            presenter.onChangingStartFail(code, msg);
                        }

                    }
                });
    }
}
