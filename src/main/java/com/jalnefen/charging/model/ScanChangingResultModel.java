/*
 * Looks up the details of a charging device from a scanned port code and tags the request with the
 * current user's id taken from Me. The request goes out through ScanChangingResultApi on the io
 * scheduler. The device detail or the error code and message reach ScanChangingResultPresenter on
 * the main thread.
 */
package com.jalnefen.charging.model;

import android.text.TextUtils;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ScanChangingResultApi;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.presenter.ScanChangingResultPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ScanChangingResultModel extends BaseModel<ScanChangingResultApi> {

    private ScanChangingResultPresenter presenter;
    public ScanChangingResultModel(ScanChangingResultPresenter presenter) {
        super(ScanChangingResultApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取扫码后设备详情
     */
    public void getChangingDeviceInfo(String code) {
        Map<String, String> params = new HashMap<>();
        // TextUtils.isEmpty treats both null and "" as empty, so a user with no id sends userId as
        // null rather than as an empty string.
        String userSn = TextUtils.isEmpty(Me.info().id) ? null : Me.info().id;
        params.put("userId", userSn);
        // The scanned code is sent as portSn exactly as given and is not checked here.
        params.put("portSn", code);
        // The shared Gson instance is used here only to render the parameters for the debug log.
        LogUtils.d("获取请求设备信息参数："+ Http.GSON.toJson(params));
        api.getChangingDeviceInfo(params)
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
                        if (presenter != null){
                            // The error code and message are passed on exactly as BaseObserver
                            // reports them.
                            presenter.onChangingDeviceInfoFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<ChargingDeviceDetail> response) {
                        if (presenter != null){
                            // The device detail is taken from getData() and forwarded without any
                            // checks.
                            presenter.onChangingDeviceInfoSuccess(response.getData());
                        }
                    }
                });
    }
}
