/*
 * Sends the three invoice requests for the current user through the api proxy set up by BaseModel
 * and reports each outcome to the ApplyBillPresenter given at construction. Every request runs on
 * the io scheduler and delivers its result on the Android main thread, so presenter callbacks may
 * touch views directly. getBillHeader returns the header list. applyBill and reApplyBill both end
 * in applySuccess or applyFail, so those two callbacks are shared by the two requests. applyBill
 * flattens a header and a list of records into one map, with the records nested as a JSON string;
 * reApplyBill sends a flat string map that adds id and status.
 */
package com.jalnefen.charging.model;

import android.text.TextUtils;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ApplyBillApi;
import com.jalnefen.charging.model.entity.BillHeader;
import com.jalnefen.charging.model.entity.InvoiceRes;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.presenter.ApplyBillPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请开票Model
 */

public class ApplyBillModel extends BaseModel<ApplyBillApi> {

    /**
     * Receiver of every result; each callback checks it for null first, so a model built with a
     * null presenter still sends requests but drops their results.
     */
    private ApplyBillPresenter presenter;

    public ApplyBillModel(ApplyBillPresenter presenter) {
        super(ApplyBillApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取抬头
     */
    public void getBillHeader() {
        // Reads the user id from Me.info() at call time rather than taking it as an argument, so
        // the header list always belongs to whoever Me.info() holds when this runs.
        api.getBillHeader(Me.info().id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<BillHeader>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.getBillHeaderListFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<BillHeader>> t) {
                        // Only t.getData() reaches the presenter; any other fields of the response
                        // are dropped here.
                        if (presenter != null) {
                            presenter.getBillHeaderListSuccess(t.getData());
                        }
                    }
                });
    }

    /**
     * 申请开票
     */
    public void applyBill(String userId, String type, String amount, BillHeader billHeader, String email, List<InvoiceRes> invoiceRes) {
        // billHeader and invoiceRes must be non-null: their getters and the loop run before the
        // request is built, and a null throws NullPointerException on the caller's thread.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("titleType", type);
        params.put("amount", amount);
        params.put("name", billHeader.getName());
        params.put("code", billHeader.getCode());
        // TextUtils.isEmpty is true for null or a zero-length string, so the four optional fields
        // are sent as "" instead of null; e.g. a header with no phone gives tel = "".
        params.put("tel", TextUtils.isEmpty(billHeader.getTel()) ? "" : billHeader.getTel());
        params.put("addr", TextUtils.isEmpty(billHeader.getAddr()) ? "" : billHeader.getAddr());
        params.put("bankName", TextUtils.isEmpty(billHeader.getBankName()) ? "" : billHeader.getBankName());
        params.put("bankNo", TextUtils.isEmpty(billHeader.getBankNo()) ? "" : billHeader.getBankNo());
        params.put("email", email);

        // Each InvoiceRes becomes one map of five keys, with getRecodeId filling the key recordId;
        // the maps are then written by Http.GSON as one JSON array under the key json, e.g. two
        // records give a two-element array and an empty list gives [].
        List<Map<String, Object>> list = new ArrayList<>();
        for (InvoiceRes invoiceRes1 : invoiceRes) {
            Map<String, Object> recodeList = new HashMap<>();
            recodeList.put("amount", invoiceRes1.getAmount());
            recodeList.put("recordId", invoiceRes1.getRecodeId());
            recodeList.put("deptName", invoiceRes1.getDeptName());
            recodeList.put("deptId", invoiceRes1.getDeptId());
            recodeList.put("type", invoiceRes1.getType());
            list.add(recodeList);
        }
        params.put("json", Http.GSON.toJson(list));
        // params.toString prints every entry, so the log line includes the email, the whole header
        // and the nested record JSON.
        LogUtils.d("获取申请发票参数：" + params.toString());
        api.applyBill(params)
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
                            // Failures of both apply and re-apply land here with the code and
                            // message BaseObserver passes to onErr.
                            presenter.applyFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> t) {
                        if (presenter != null) {
                            presenter.applySuccess();
                        }
                    }
                });

    }

    /**
     * 重新申请开票
     *
     * @param id
     * @param userId
     * @param type
     * @param amount
     * @param billHeader
     * @param email
     * @param status
     */
    public void reApplyBill(String id, String userId, String type, String amount, BillHeader billHeader, String email, String status) {
        // Unlike applyBill, this map holds only strings, puts tel, addr, bankName and bankNo as
        // returned with no substitution of "" for empty values, and sends no record list.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("userId", userId);
        params.put("titleType", type);
        params.put("amount", amount);
        params.put("name", billHeader.getName());
        params.put("code", billHeader.getCode());
        params.put("tel", billHeader.getTel());
        params.put("addr", billHeader.getAddr());
        params.put("bankName", billHeader.getBankName());
        params.put("bankNo", billHeader.getBankNo());
        params.put("status", status);
        params.put("email", email);

        LogUtils.d("获取重新申请发票参数：" + params.toString());
        api.reApplyBill(params)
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
                            presenter.applyFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> t) {
                        if (presenter != null) {
                            presenter.applySuccess();
                        }
                    }
                });

    }

}
