/*
 * Delivers the ParkInfoOrg entries of the chosen range, or an error code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ParkInfoOrg;

import java.util.List;

/**
 * Description:获取所选停车范围
 */
public interface DeptParkListView {
    void getParkRangeListSuccess(List<ParkInfoOrg> list);

    void getParkRangeListFail(int code, String msg);
}
