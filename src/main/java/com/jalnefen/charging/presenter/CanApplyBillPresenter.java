/*
 * Lists the InvoiceRes items that can be invoiced under one deptId. getBillList asks
 * CanApplyBillModel, which answers through getBillListSuccess or getBillListFail, and each is
 * passed to the view when it is non-null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.CanApplyBillModel;
import com.jalnefen.charging.model.entity.InvoiceRes;
import com.jalnefen.charging.presenter.view.CanApplyBillView;

import java.util.List;

/**
 * 可申请发票列表
 */
public class CanApplyBillPresenter extends BasePresenter {

    private CanApplyBillView view;
    private CanApplyBillModel model;

    public CanApplyBillPresenter(Context context, CanApplyBillView view) {
        super(context);
        this.view = view;
        model = new CanApplyBillModel(this);
    }

    //获取可申请发票列表
    public void getBillList(String deptId) {
        model.getBillList(deptId);
    }

    public void getBillListSuccess(List<InvoiceRes> list) {
        if (view != null) {
            view.getBillListSuccess(list);
        }
    }

    public void getBillListFail(int code, String msg) {
        if (view != null) {
            view.getBillListFail(code, msg);
        }
    }
}
