/*
 * Requests the current charging state for an order at a given station, pile and port, passing a
 * ChargingState or the error to the presenter. It sends the same five identifiers, under the same
 * keys, as the start-charging request in this package. The call runs on the io scheduler, and the
 * result is delivered on the Android main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ChangingStateApi;
import com.jalnefen.charging.model.entity.ChargingState;
import com.jalnefen.charging.presenter.ChangingStatePresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ChangingStateModel extends BaseModel<ChangingStateApi> {
    private ChangingStatePresenter presenter;

    public ChangingStateModel(ChangingStatePresenter presenter) {
        super(ChangingStateApi.class);
        this.presenter = presenter;
    }

    /**
     * Each call builds a fresh map and sends a new request. Repeated calls each produce their own
     * callback to the presenter.
     */
    public void onChangingState(String orderNo, String recordId, String portId, String chargeStationId, String chargepileId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // Like the start request, the record id goes under the key "recodeId", and the server-side
        // name depends on that exact string.
        params.put("recodeId", recordId);
        params.put("portId", portId);
        params.put("chargeStationId", chargeStationId);
        params.put("chargepileId", chargepileId);

        LogUtils.d("获取充电实时信息参数：" + Http.GSON.toJson(params));

        api.onChangingState(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChargingState>() {
                    @Override
                    protected void onSuccess(BaseResponse<ChargingState> response) {
                        // A null presenter turns both success and failure into no-ops.
                        if (presenter != null) {
                            presenter.onChangingStateSuccess(response.getData());
                        }

                    }

                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onChangingStateFail(code, msg);
                        }

                    }
                });
    }
}
