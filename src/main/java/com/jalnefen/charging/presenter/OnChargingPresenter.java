/*
 * Calls OnChargingModel.OnCharging, which takes no arguments, and forwards the returned
 * ChargingEntity or an error code and message to an OnChargingView.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.OnChargingModel;
import com.jalnefen.charging.model.entity.ChargingEntity;
import com.jalnefen.charging.presenter.view.OnChargingView;

public class OnChargingPresenter extends BasePresenter {

    private OnChargingView view;
    private OnChargingModel model;

    public OnChargingPresenter(Context context, OnChargingView view) {
        super(context);
        this.view = view;
        model = new OnChargingModel(this);
    }

    /**
     * Nothing is returned; the outcome comes only through onChargingSuccess or onChargingFail if
     * the model calls them.
     */
    public void OnCharging() {
        model.OnCharging();
    }

    public void onChargingSuccess(ChargingEntity chargingEntity) {
        if (view != null)
            view.onChargingSuccess(chargingEntity);
    }

    /**
     * Ignored when the view is null.
     */
    public void onChargingFail(int code, String msg) {
        if (view != null)
            view.onChargingFail(code,msg);
    }

}
