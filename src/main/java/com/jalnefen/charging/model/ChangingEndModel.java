/*
 * Asks the server to stop a charging session and passes the device detail it returns to the
 * presenter. Identifiers for the order, the charging record, the connector, the station and the
 * pile are sent together as one string map. The request runs on the IO scheduler and its result
 * arrives on the Android main thread; while the presenter is null the result is dropped.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ChangingEndApi;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.presenter.ChangingEndPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ChangingEndModel extends BaseModel<ChangingEndApi> {
    private ChangingEndPresenter presenter;

    public ChangingEndModel(ChangingEndPresenter presenter) {
        super(ChangingEndApi.class);
        this.presenter = presenter;
    }

    /**
     * 停止充电
     *
     * @param orderNo 交易流水号
     * @param recodeId 交易记录id
     * @param portId 充电桩枪口id
     */
    public void onChangingStop(String orderNo, String recodeId, String portId, String chargeStationId, String chargepileId) {
        // All five values, including chargeStationId and chargepileId, are put in unchanged, with
        // no check for empty or null.
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        map.put("recodeId", recodeId);
        map.put("portId", portId);
        map.put("chargeStationId", chargeStationId);
        map.put("chargepileId", chargepileId);
        // The parameters are logged as JSON through the Gson instance held by Http rather than
        // through Map.toString.
        LogUtils.d("获取停止充电参数：" + Http.GSON.toJson(map));
        api.onChangingStop(map)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChargingDeviceDetail>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onChangingStopFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<ChargingDeviceDetail> response) {
                        if (presenter != null) {
                            // Only the response data, a ChargingDeviceDetail, reaches the
                            // presenter.
                            presenter.onChangingStopSuccess(response.getData());
                        }
                    }
                });
    }
}
