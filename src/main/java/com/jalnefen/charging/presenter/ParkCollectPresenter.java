/*
 * Connects a park-collect screen to ParkCollectModel. The collect, delete and list request methods
 * pass their arguments unchanged to the model. The Success and Fail methods hand results to
 * ParkCollectView. The model is built with this presenter as its argument, which gives it the
 * object to report back through. Every callback checks the view for null first, so a presenter
 * built with a null view still accepts requests but drops all results.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ParkCollectModel;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.presenter.view.ParkCollectView;

import java.util.List;

/**
 * 收藏停车场Presenter
 *
 */

public class ParkCollectPresenter extends BasePresenter {

    private ParkCollectView view;
    private ParkCollectModel model;

    public ParkCollectPresenter(Context context, ParkCollectView view) {
        super(context);
        this.view = view;
        model = new ParkCollectModel(this);
    }

    public void onParkCollect(ParkInfoOrg parkInfoOrg) {
        model.onParkCollect(parkInfoOrg);
    }

    public void onParkCollectDel(ParkInfoOrg parkInfoOrg) {
        model.onParkCollectDel(parkInfoOrg);
    }

    /**
     * Delete failures arrive in the same (code, message) shape as collect and list failures, but
     * each goes to its own view method, so the view can tell which request failed.
     */
    public void onParkCollectDelFail(int i, String message) {
        if (view != null) {
            view.onParkCollectDelFail(i, message);
        }
    }

    public void onParkCollectDelSuccess(ParkInfoOrg parkInfoOrg) {
        if (view != null) {
            view.onParkCollectDelSuccess(parkInfoOrg);
        }
    }

    public void onParkCollectFail(int i, String message) {
        if (view != null) {
            view.onParkCollectFail(i, message);
        }
    }

    public void onParkCollectList() {
        model.onParkCollectList();
    }

    public void onParkCollectListFail(int i, String message) {
        if (view != null) {
            view.onParkCollectListFail(i, message);
        }
    }

    public void onParkCollectListSuccess(List<ParkInfoOrg> parkInfoOrgList) {
        if (view != null) {
            view.onParkCollectListSuccess(parkInfoOrgList);
        }
    }

    public void onParkCollectSuccess(ParkInfoOrg parkInfoOrg) {
        if (view != null) {
            view.onParkCollectSuccess(parkInfoOrg);
        }
    }
}
