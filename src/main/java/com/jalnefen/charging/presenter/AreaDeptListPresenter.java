/*
 * Fetches the operators in a region through AreaDeptListModel. getAreaDeptList passes the
 * province, city and county codes to the model, which answers through getAreaDeptListSuccess or
 * getAreaDeptListFail.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.AreaDeptListModel;
import com.jalnefen.charging.model.entity.DeptInfo;
import com.jalnefen.charging.presenter.view.AreaDeptListView;

import java.util.List;

/**
 * 区域内商户列表
 */
public class AreaDeptListPresenter extends BasePresenter {

    private AreaDeptListView view;
    private AreaDeptListModel model;

    public AreaDeptListPresenter(Context context, AreaDeptListView view) {
        super(context);
        this.view = view;
        model = new AreaDeptListModel(this);
    }

    //获取区域内商户列表
    public void getAreaDeptList(String provinceCode, String cityCode, String countyCode) {
        model.getAreaDeptList(provinceCode, cityCode, countyCode);
    }

    public void getAreaDeptListSuccess(List<DeptInfo> list) {
        // Each callback forwards only while the view reference is non-null; otherwise the result
        // is dropped.
        if (view != null) {
            view.getAreaDeptListSuccess(list);
        }
    }

    public void getAreaDeptListFail(int code, String msg) {
        if (view != null) {
            view.getAreaDeptListFail(code, msg);
        }
    }
}
