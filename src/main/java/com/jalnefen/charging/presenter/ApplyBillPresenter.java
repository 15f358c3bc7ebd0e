/*
 * Connects the invoice-application screen to ApplyBillModel. The screen calls getBillHeader,
 * applyBill or reApplyBill, which pass straight to the model. The model reports back through the
 * success and fail methods, which forward to the view when it is non-null. Applying and
 * re-applying share applySuccess and applyFail, so the callback alone does not tell which request
 * finished.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ApplyBillModel;
import com.jalnefen.charging.model.entity.BillHeader;
import com.jalnefen.charging.model.entity.InvoiceRes;
import com.jalnefen.charging.presenter.view.ApplyBillView;

import java.util.List;

/**
 * 申请开票：发票抬头、申请与重新申请
 */
public class ApplyBillPresenter extends BasePresenter {

    private ApplyBillView view;
    private ApplyBillModel model;

    public ApplyBillPresenter(Context context, ApplyBillView view) {
        super(context);
        this.view = view;
        // The model receives this presenter so it can call the callbacks below.
        model = new ApplyBillModel(this);
    }

    //获取抬头
    public void getBillHeader() {
        model.getBillHeader();
    }

    public void getBillHeaderListSuccess(List<BillHeader> list) {
        if (view != null) {
            view.getBillHeaderListSuccess(list);
        }
    }

    public void getBillHeaderListFail(int code, String msg) {
        if (view != null) {
            view.getBillHeaderListFail(code, msg);
        }
    }

    //申请开票
    public void applyBill(String userId, String type, String amount, BillHeader billHeader, String email, List<InvoiceRes> invoiceRes) {
        model.applyBill(userId, type, amount, billHeader, email, invoiceRes);
    }

    //重新申请开票
    public void reApplyBill(String id, String userId, String type, String amount, BillHeader billHeader, String email, String status) {
        model.reApplyBill(id, userId, type, amount, billHeader, email, status);
    }

    public void applySuccess() {
        if (view != null) {
            view.applySuccess();
        }
    }

    public void applyFail(int code, String msg) {
        if (view != null) {
            view.applyFail(code, msg);
        }
    }
}
