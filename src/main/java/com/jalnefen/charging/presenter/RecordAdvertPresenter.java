/*
 * Submits an AdvertRecord through RecordAdvertModel and tells RecordAdvertView whether it
 * succeeded. Success carries no data, so the view learns only that the call finished. Failure
 * carries a code and a message. No callback runs when the view is null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.RecordAdvertModel;
import com.jalnefen.charging.model.entity.AdvertRecord;
import com.jalnefen.charging.presenter.view.RecordAdvertView;

/**
 * 订单页面切换页面广告Presenter
 *
 */

public class RecordAdvertPresenter extends BasePresenter{

    private RecordAdvertView view;
    private RecordAdvertModel model;

    public RecordAdvertPresenter(Context context, RecordAdvertView view) {
        super(context);
        this.view = view;
        model = new RecordAdvertModel(this);
    }

    public void onRecordAdvert(AdvertRecord advertRecord) {
        model.onRecordAdvert(advertRecord);
    }

    public void onRecordAdvertFail(int i, String message) {
        if (view != null) {
            view.onRecordAdvertFail(i, message);
        }
    }

    public void onRecordAdvertSuccess() {
        if (view != null) {
            view.onRecordAdvertSuccess();
        }
    }
}
