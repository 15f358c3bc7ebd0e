/*
 * Queries a payment's result through BankPayResultModel and relays the answer to the view.
 * onQueryPayResult looks up by deptId, method and order number, while onParkQueryPayResult needs
 * only the order number. There are two success overloads, one carrying a status String and one a
 * whole BaseEntity. Both, and the failure, forward only when the view is non-null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.BankPayResultModel;
import com.jalnefen.charging.model.entity.BaseEntity;
import com.jalnefen.charging.presenter.view.BankPayResultView;

/**
 * 支付结果查询
 */
public class BankPayResultPresenter extends BasePresenter {

    private BankPayResultView view;
    private BankPayResultModel model;

    public BankPayResultPresenter(Context context, BankPayResultView view) {
        super(context);
        this.view = view;
        model = new BankPayResultModel(this);
    }

    //支付结果查询，method "10" 微信，"17" 支付宝
    public void onQueryPayResult(String deptId, String method, String orderNo) {
        model.onQueryPayResult(deptId, method, orderNo);
    }

    //支付中订单支付结果查询
    public void onParkQueryPayResult(String orderNo) {
        model.onParkQueryPayResult(orderNo);
    }

    public void onQueryPayResultSuccess(String payStatus) {
        if (view != null) {
            view.onQueryPayResultSuccess(payStatus);
        }
    }

    public void onQueryPayResultSuccess(BaseEntity result) {
        if (view != null) {
            view.onQueryPayResultSuccess(result);
        }
    }

    public void onQueryPayResultFail(int code, String msg) {
        if (view != null) {
            view.onQueryPayResultFail(code, msg);
        }
    }
}
