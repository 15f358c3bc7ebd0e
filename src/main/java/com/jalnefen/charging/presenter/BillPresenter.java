/*
 * Pages through a user's invoices via BillModel: getBillList sends the user id and a page number.
 * Success and failure each come in a plain form and a More form, and which one fires is the
 * model's choice. Both success forms carry the page's list together with a total count, and every
 * callback forwards only to a non-null view.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.BillModel;
import com.jalnefen.charging.model.entity.Bill;
import com.jalnefen.charging.presenter.view.BillView;

import java.util.List;

/**
 * 发票列表
 */
public class BillPresenter extends BasePresenter {

    private BillView view;
    private BillModel model;

    public BillPresenter(Context context, BillView view) {
        super(context);
        this.view = view;
        model = new BillModel(this);
    }

    //获取发票列表
    public void getBillList(String userId, int pageNum) {
        model.getBillList(userId, pageNum);
    }

    public void getBillListSuccess(List<Bill> list, int total) {
        if (view != null) {
            view.getBillListSuccess(list, total);
        }
    }

    public void getMoreBillListSuccess(List<Bill> list, int total) {
        if (view != null) {
            view.getMoreBillListSuccess(list, total);
        }
    }

    public void getBillListFail(int code, String msg) {
        if (view != null) {
            view.getBillListFail(code, msg);
        }
    }

    public void getMoreBillListFail(int code, String msg) {
        if (view != null) {
            view.getMoreBillListFail(code, msg);
        }
    }
}
