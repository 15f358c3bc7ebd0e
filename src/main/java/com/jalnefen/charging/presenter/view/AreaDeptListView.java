/*
 * Reports the result of fetching DeptInfo entries for an area: the list on success, or a numeric
 * code and message on failure.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.DeptInfo;

import java.util.List;

/**
 * Description:根据区域获取运营商列表
 */
public interface AreaDeptListView {
    void getAreaDeptListSuccess(List<DeptInfo> list);

    void getAreaDeptListFail(int code, String msg);
}
