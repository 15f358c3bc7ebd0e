/*
 * Sends a licence image to an OCR service and returns the recognised DriverInfo to the
 * DriverOcrPresenter. The side is wrapped in a JSON configure string next to the image. The
 * request goes through apiDriverOcr rather than api and is subscribed on the io scheduler. Results
 * arrive on the Android main thread through DriverOcrObserver, whose error code is a String.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.DriverOcrObserver;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.DriverOcrApi;
import com.jalnefen.charging.model.entity.DriverInfo;
import com.jalnefen.charging.presenter.DriverOcrPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverOcrModel extends BaseModel<DriverOcrApi> {
    private DriverOcrPresenter presenter;

    public DriverOcrModel(DriverOcrPresenter presenter) {
        super(DriverOcrApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取DriverOcr识别参数
     * @param strImage 驾驶证图像
     * @param side     驾驶证识别面
     */

    public void onDriverOCr(String strImage, final String side) {
        // configure ends up as the text of a one-key JSON object, {"side": <side>}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("side", side);
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }
        String configure = jsonObject.toString();
        // Object-valued map to match the API parameter type; both values put here are strings.
        Map<String, Object> params = new HashMap<>();
        params.put("image", strImage);
        params.put("configure", configure);
        LogUtils.d("获取DriverOcr识别参数：" + params.toString());
        Observable<DriverInfo> observable = apiDriverOcr.onDriverOCr(params);
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DriverOcrObserver() {
                    @Override
                    protected void onErr(String code, String msg) {
                        // Failure passes side instead of the String error code, so the presenter
                        // learns which side failed.
                        if (presenter != null) presenter.DriverOcrFail(side, msg);
                    }

                    @Override
                    protected void onSuccess(final DriverInfo info) {
                        if (presenter != null) presenter.DriverOcrSuccess(info, side);
                    }
                });
    }
}
