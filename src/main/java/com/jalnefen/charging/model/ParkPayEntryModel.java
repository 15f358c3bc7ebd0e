/*
 * Issues signed order-cancel requests and unified parking payment orders through the
 * api_new_pay_entry client inherited from BaseModel. Cancel puts orderNo and deptId in a map and
 * flattens it with RSAUtil.createContent. It then signs that text with the RSA private key held
 * statically in RSAUtil, adds the signature under "sign" and sends the map. The payment order is
 * sent as the caller's JsonObject, and the "method" field read from it first is returned with the
 * result to ParkPayEntryPresenter. Both requests run on the io scheduler and deliver on the
 * Android main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ParkPayEntryApi;
import com.jalnefen.charging.model.entity.NewPayEntryResult;
import com.jalnefen.charging.presenter.ParkPayEntryPresenter;
import com.jalnefen.charging.utils.RSAUtil;
import com.google.gson.JsonObject;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车支付统一下单
 */
public class ParkPayEntryModel extends BaseModel<ParkPayEntryApi> {
    /**
     * Receives payment-order outcomes; the cancel request never calls it.
     */
    private ParkPayEntryPresenter presenter;

    public ParkPayEntryModel(ParkPayEntryPresenter presenter) {
        super(ParkPayEntryApi.class);
        this.presenter = presenter;
    }

    /**
     * 取消订单
     */
    public void onOrderCancel(String orderNo, String deptId) {
        Map<String, String> param = new HashMap<>();
        param.put("orderNo", orderNo);
        param.put("deptId", deptId);

        LogUtils.d("取消订单原始参数：" + Http.GSON.toJson(param).toString());
        // The content is built before "sign" is put in the map, so the signature covers only
        // orderNo and deptId.
        String content = RSAUtil.createContent(param);
        LogUtils.d("取消订单原始参数拼接结果：" + content);

        byte[] sign;
        try {
            // privateKey is a static field of RSAUtil, so the key is loaded only when not already
            // present and is shared with other signing callers such as PayWayListModel.
            if (null == RSAUtil.privateKey) {
                RSAUtil.loadPrivateKey();
            }
            sign = RSAUtil.sign(content);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return;
        }
        // The signature bytes become a String using the platform default charset before being
        // stored as the sign entry.
        String signContent = new String(sign);
        param.put("sign", signContent);

        LogUtils.d("取消订单参数：" + Http.GSON.toJson(param).toString());
        // Both observer callbacks for cancel return without action, so its outcome reaches no
        // presenter.
        api_new_pay_entry.onOrderCancel(param)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onErr(int code, String subCode) {
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> result) {
                    }
                });
    }


    /**
     * 停车支付下单
     */
    public void onParkPayEntry(JsonObject parkPayEntryParam) {
        String method = null;
        try {
            // Re-parses the Gson JsonObject with org.json to read method; if the field is missing
            // or parsing fails, the exception is logged, method stays null and the order is still
            // sent.
            JSONObject jsonObject = new JSONObject(parkPayEntryParam.toString());
            method = jsonObject.getString("method");
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }

        LogUtils.d("停车统一下单参数：" + parkPayEntryParam);

        // Copied into an effectively final local so the anonymous observer can capture it.
        String finalMethod = method;
        api_new_pay_entry.onParkPayEntry(parkPayEntryParam)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewPayEntryResult>() {
                    @Override
                    protected void onErr(int code, String subCode) {
                        if (presenter != null) {
                            presenter.onParkPayEntryFail(code, subCode);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<NewPayEntryResult> result) {
                        if (presenter != null) {
                            // Passes the order result together with the method read before
                            // sending; the method is null when it could not be read.
                            presenter.onParkPayEntrySuccess(result.getData(), finalMethod);
                        }
                    }
                });
    }

}
