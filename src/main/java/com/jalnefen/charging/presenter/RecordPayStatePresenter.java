/*
 * Queries an order's payment state through RecordPayStateModel using recodeId and parkType, and
 * passes the outcome to RecordPayStateView. The success result arrives as a raw String, not a
 * parsed entity, so the view must interpret it. Callbacks are dropped when the view is null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.RecordPayStateModel;
import com.jalnefen.charging.presenter.view.RecordPayStateView;

/**
 * 订单支付通知支付状态Presenter
 *
 */

public class RecordPayStatePresenter extends BasePresenter {

    private RecordPayStateView view;
    private RecordPayStateModel model;

    public RecordPayStatePresenter(Context context, RecordPayStateView view) {
        super(context);
        this.view = view;
        model = new RecordPayStateModel(this);
    }

    public void onRecordPayState(String recodeId, String parkType) {
        model.onRecordPayState(recodeId, parkType);
    }

    public void onRecordPayStateFail(int icode, String message) {
        if (view != null) {
            view.onRecordPayStateFail(icode, message);
        }
    }

    public void onRecordPayStateSuccess(String data) {
        if (view != null) {
            view.onRecordPayStateSuccess(data);
        }
    }
}
