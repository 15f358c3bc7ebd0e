/*
 * Asks BranchParkModel for the sub-parks inside a given park, passing the park record with a car
 * number and its isColor value. It relays either the list or the failure code and message to the
 * view when the view is non-null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.BranchParkModel;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.presenter.view.BranchParkView;

import java.util.List;

/**
 * 场中场
 */
public class BranchParkPresenter extends BasePresenter {

    private BranchParkView view;
    private BranchParkModel model;

    public BranchParkPresenter(Context context, BranchParkView view) {
        super(context);
        this.view = view;
        // The model holds this presenter to deliver both callbacks.
        model = new BranchParkModel(this);
    }

    //获取停车场的场中场
    public void getBranchParkList(ParkInfoOrg parkInfoOrg, String carNumber, String isColor) {
        model.getBranchParkList(parkInfoOrg, carNumber, isColor);
    }

    public void getBranchParkSuccess(List<ParkInfoOrg> list) {
        if (view != null) {
            view.getBranchParkSuccess(list);
        }
    }

    public void getBranchParkFailed(int code, String msg) {
        if (view != null) {
            view.getBranchParkFailed(code, msg);
        }
    }
}
