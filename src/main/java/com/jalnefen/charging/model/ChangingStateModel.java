package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ChangingStateApi;
import com.jalnefen.charging.model.entity.ChargingState;
import com.jalnefen.charging.presenter.ChangingStatePresenter;

import e.a.a0.f_2;
import e.a.x.b.a;
import e.a.y.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches live charging state with the same five fields as the start request. The state, or the
 * error code and message, goes to the presenter.
 */
public class ChangingStateModel extends BaseModel<ChangingStateApi> {
    private ChangingStatePresenter presenter;

    public ChangingStateModel(ChangingStatePresenter presenter) {
        super(ChangingStateApi.class);
        this.presenter = presenter;
    }

    public void onChangingState(String orderNo, String recordId, String portId, String chargeStationId, String chargepileId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // Keep this "recodeId" key the same as in ChangingStartModel; both requests are built from
        // identical field sets.
        params.put("recodeId", recordId);
        params.put("portId", portId);
        params.put("chargeStationId", chargeStationId);
        params.put("chargepileId", chargepileId);

        LogUtils.d("获取充电实时信息参数：" + Http.GSON.toJson(params));

        api.onChangingState(params)
                .subscribeOn(e.a.f0.a.b())
                .doOnSubscribe(new f_2<b>() {
                    @Override
                    public void accept(b d) throws Exception {
                    }
                })
                .observeOn(a.a())
                .subscribe(new BaseObserver<ChargingState>() {
                    @Override
                    protected void onSuccess(BaseResponse<ChargingState> response) {
                        // The presenter is set only in the constructor; if it is null, the state
                        // is dropped.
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
