/*
 * Fetches the payment methods for the given merchId through PayWayListModel. It forwards the
 * resulting list, or the failure code and message, to PayWayListView. The presenter keeps no state
 * beyond its view and model references, and drops results when the view is null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.PayWayListModel;
import com.jalnefen.charging.model.entity.PayWayEntity;
import com.jalnefen.charging.presenter.view.PayWayListView;

import java.util.List;

/**
 * 支付方式的Presenter
 *
 */

public class PayWayListPresenter extends BasePresenter {

    private PayWayListView view;
    private PayWayListModel model;

    public PayWayListPresenter(Context context, PayWayListView view) {
        super(context);
        this.view = view;
        model = new PayWayListModel(this);
    }

    public void onPayWayList(String merchId) {
        model.onPayWayList(merchId);
    }

    public void onPayWayListFail(int icode, String message) {
        if (view != null) {
            view.onPayWayListFail(icode, message);
        }
    }

    public void onPayWayListSuccess(List<PayWayEntity> payWayEntityList) {
        if (view != null) {
            view.onPayWayListSuccess(payWayEntityList);
        }
    }
}
