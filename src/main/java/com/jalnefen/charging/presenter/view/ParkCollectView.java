/*
 * Park collect callbacks for listing, adding and deleting, each with a success and a failure
 * method. Add and delete successes hand back the affected ParkInfoOrg.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ParkInfoOrg;

import java.util.List;

/**
 * Description:停车收藏
 */
public interface ParkCollectView {
    void onParkCollectListSuccess(List<ParkInfoOrg> parkInfoOrgs);

    void onParkCollectListFail(int code, String message);

    void onParkCollectSuccess(ParkInfoOrg parkInfoOrg);

    void onParkCollectFail(int code, String message);

    void onParkCollectDelSuccess(ParkInfoOrg parkInfoOrg);

    void onParkCollectDelFail(int code, String message);
}
