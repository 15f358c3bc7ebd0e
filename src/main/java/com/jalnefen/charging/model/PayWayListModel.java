/*
 * Queries the payment channels available for a merchant with a request signed through RSAUtil, and
 * reports the channel list or an error to PayWayListPresenter. The map holds merchId and a fixed
 * source of "1", and RSAUtil.createContent flattens it. The text is signed with the RSA private
 * key that RSAUtil loads when it is not yet present, and the signature is added as "sign". The
 * call then goes out on the apiPay client and its response is observed on the Android main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.PayWaySupportApi;
import com.jalnefen.charging.model.entity.PayWayEntity;
import com.jalnefen.charging.presenter.PayWayListPresenter;
import com.jalnefen.charging.utils.RSAUtil;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayWayListModel extends BaseModel<PayWaySupportApi> {
    private PayWayListPresenter presenter;

    public PayWayListModel(PayWayListPresenter presenter) {
        super(PayWaySupportApi.class);
        this.presenter = presenter;
    }

    /**
     * 支付渠道查询
     */
    public void onPayWayList(String merchId) {
        Map<String, String> param = new HashMap<>();
        param.put("merchId", merchId);
        // source is put in before the content is built, so it is covered by the signature.
        param.put("source", "1");

        LogUtils.d("获取支付方式原始参数：" + Http.GSON.toJson(param).toString());
        // Built before sign is added, so the signature covers only merchId and source.
        String content = RSAUtil.createContent(param);
        LogUtils.d("获取支付方式原始参数拼接结果：" + content);

        byte[] sign;
        try {
            // Uses the same static RSAUtil key as the other signed requests; it is loaded here
            // only if it is still null.
            if (null == RSAUtil.privateKey) {
                RSAUtil.loadPrivateKey();
            }
            sign = RSAUtil.sign(content);
        } catch (Exception e) {
            // A key-load or signing failure is reported through the failure callback with code
            // -1281 and the exception message, and no request is sent.
            presenter.onPayWayListFail(-1281, e.getMessage());
            return;
        }
        // The signature bytes are turned into a String with the platform default charset.
        String signContent = new String(sign);
        param.put("sign", signContent);

        LogUtils.d(" 获取支付方式参数：" + param.toString());
        // Uses the apiPay client from BaseModel rather than api.
        apiPay.onPayWayList(param)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<PayWayEntity>>() {
                    @Override
                    protected void onErr(int code, String subCode) {
                        if (presenter != null) {
                            presenter.onPayWayListFail(code, subCode);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<PayWayEntity>> result) {
                        if (presenter != null) {
                            presenter.onPayWayListSuccess(result.getData());
                        }
                    }
                });
    }
}
