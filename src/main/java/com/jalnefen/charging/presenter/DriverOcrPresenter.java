/*
 * Hands a URL and a type to DriverOcrModel and forwards the resulting DriverInfo, or a failure
 * message, to a DriverOcrView, each tagged with a side.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.DriverOcrModel;
import com.jalnefen.charging.model.entity.DriverInfo;
import com.jalnefen.charging.presenter.view.DriverOcrView;

public class DriverOcrPresenter extends BasePresenter {

    private DriverOcrView view;
    private DriverOcrModel model;

    public DriverOcrPresenter(Context context, DriverOcrView view) {
        super(context);
        this.view = view;
        model = new DriverOcrModel(this);
    }

    public void onDriverOCr(String URL, String type) {
        model.onDriverOCr(URL, type);
    }

    public void DriverOcrSuccess(DriverInfo driverInfo, String side) {
        if (view!=null)
            view.DriverOcrSuccess(driverInfo, side);
    }

    /**
     * Failure here carries a side string rather than a numeric code, so the view knows which side
     * failed.
     */
    public void DriverOcrFail(String side, String msg) {
        if (view!=null)
            view.DriverOcrFail(side, msg);
    }

}
