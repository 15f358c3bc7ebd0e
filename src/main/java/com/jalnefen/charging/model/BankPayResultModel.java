/*
 * Queries payment results in two ways and reports both to the same BankPayResultPresenter methods.
 * onQueryPayResult builds a map of deptId, method and orderNo, turns it into content with
 * RSAUtil.createContent, signs that content with the RSA private key and adds the result as sign
 * before sending. onParkQueryPayResult sends only the order number, unsigned. Both go through
 * api_new_pay_entry, the proxy BaseModel builds from NEW_PAY_ENTRY, run on the io scheduler and
 * return on the main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.BankPayResultApi;
import com.jalnefen.charging.model.entity.BaseEntity;
import com.jalnefen.charging.presenter.BankPayResultPresenter;
import com.jalnefen.charging.utils.RSAUtil;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行支付结果查询
 */

public class BankPayResultModel extends BaseModel<BankPayResultApi> {

    private BankPayResultPresenter presenter;

    public BankPayResultModel(BankPayResultPresenter presenter) {
        super(BankPayResultApi.class);
        this.presenter = presenter;
    }

    /**
     * The order of steps matters: content is built from the three params before sign is added, so
     * the signature covers exactly those fields and sign itself is not part of what is signed.
     */
    public void onQueryPayResult(String deptId, String method, String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("method", method);
        params.put("orderNo", orderNo);

        String content = RSAUtil.createContent(params);
        byte[] bytes;
        try {
            // The private key is a static field of RSAUtil, loaded on first use here and then kept
            // for later calls.
            if (null == RSAUtil.privateKey) {
                RSAUtil.loadPrivateKey();
            }
            bytes = RSAUtil.sign(content);
        } catch (Exception e) {
            // Any exception from loading the key or signing ends the call here with the fixed code
            // -1281 and the exception's message; no request is sent.
            presenter.onQueryPayResultFail(-1281, e.getMessage());
            return;
        }
        // new String(bytes) decodes with the platform default charset, so the value sent is the
        // bytes RSAUtil.sign returned read as text.
        String sign = new String(bytes);
        params.put("sign", sign);

        LogUtils.d("支付结果查询参数：" + params.toString());
        api_new_pay_entry.onQueryPayResult(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onQueryPayResultFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> t) {
                        if (presenter != null) {
                            presenter.onQueryPayResultSuccess(t.getData());
                        }
                    }
                });

    }

    /**
     * Unlike onQueryPayResult, passes orderNo straight to the api with no map and no signature,
     * and expects a BaseEntity rather than a String as data.
     */
    public void onParkQueryPayResult(String orderNo) {
        LogUtils.d("支付中订单支付结果查询参数：" + orderNo);
        api_new_pay_entry.onParkQueryPayResult(orderNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseEntity>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            // Errors share onQueryPayResultFail with the signed query, so the
                            // presenter gets one failure path for both kinds of query.
                            presenter.onQueryPayResultFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<BaseEntity> t) {
                        if (presenter != null) {
                            presenter.onQueryPayResultSuccess(t.getData());
                        }
                    }
                });

    }

}
