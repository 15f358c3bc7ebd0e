/*
 * Sends parking payment-entry requests to ParkPayEntryModel and passes the outcomes to
 * ParkPayEntryView. onOrderCancel and onParkPayEntry only forward their arguments, and the
 * JsonObject request body reaches the model exactly as the caller built it. Results reach the view
 * only if it is non-null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ParkPayEntryModel;
import com.jalnefen.charging.model.entity.NewPayEntryResult;
import com.jalnefen.charging.presenter.view.ParkPayEntryView;
import com.google.gson.JsonObject;

/**
 * 停车场支付入场Presenter
 *
 */

public class ParkPayEntryPresenter extends BasePresenter {

    private ParkPayEntryView view;
    private ParkPayEntryModel model;

    public ParkPayEntryPresenter(Context context, ParkPayEntryView view) {
        super(context);
        this.view = view;
        model = new ParkPayEntryModel(this);
    }

    /**
     * Takes the order number, then deptId. This class defines no success or fail callback specific
     * to cancelling.
     */
    public void onOrderCancel(String orderNo, String deptId) {
        model.onOrderCancel(orderNo, deptId);
    }

    public void onParkPayEntry(JsonObject jsonObject) {
        model.onParkPayEntry(jsonObject);
    }

    public void onParkPayEntryFail(int code, String message) {
        if (view != null) {
            view.onParkPayEntryFail(code, message);
        }
    }

    public void onParkPayEntrySuccess(NewPayEntryResult payEntryResult, String payType) {
        if (view != null) {
            view.onParkPayEntrySuccess(payEntryResult, payType);
        }
    }
}
