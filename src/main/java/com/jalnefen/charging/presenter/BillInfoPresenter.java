/*
 * Loads the detail list for one invoice by its id through BillInfoModel, which reports back
 * through getBillInfoListSuccess or getBillInfoListFail. Both forward to the view only when it is
 * non-null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.BillInfoModel;
import com.jalnefen.charging.model.entity.BillInfo;
import com.jalnefen.charging.presenter.view.BillInfoView;

import java.util.List;

/**
 * 发票详情
 */
public class BillInfoPresenter extends BasePresenter {

    private BillInfoView view;
    private BillInfoModel model;

    public BillInfoPresenter(Context context, BillInfoView view) {
        super(context);
        this.view = view;
        // Passing this lets the model reach the two callbacks.
        model = new BillInfoModel(this);
    }

    //获取发票详情列表
    public void getBillInfoList(String id) {
        model.getBillInfoList(id);
    }

    public void getBillInfoListSuccess(List<BillInfo> list) {
        if (view != null) {
            view.getBillInfoListSuccess(list);
        }
    }

    public void getBillInfoListFail(int code, String msg) {
        if (view != null) {
            view.getBillInfoListFail(code, msg);
        }
    }
}
