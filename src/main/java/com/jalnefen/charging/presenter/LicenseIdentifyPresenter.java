/*
 * Sends a DriverInfo to LicenseIdentifyModel and relays the returned CarIdentificationResult, or
 * an error code and message, to a LicenseIdentifyView.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.LicenseIdentifyModel;
import com.jalnefen.charging.model.entity.CarIdentificationResult;
import com.jalnefen.charging.model.entity.DriverInfo;
import com.jalnefen.charging.presenter.view.LicenseIdentifyView;

public class LicenseIdentifyPresenter extends BasePresenter {

    private LicenseIdentifyView view;
    private LicenseIdentifyModel model;

    public LicenseIdentifyPresenter(Context context, LicenseIdentifyView view) {
        super(context);
        this.view = view;
        // The model keeps this presenter to report back.
        model = new LicenseIdentifyModel(this);
    }

    /**
     * DriverInfo is the same type DriverOcrPresenter delivers, so a result from that flow can be
     * passed straight in.
     */
    public void onLicenceIdentify(DriverInfo driverInfo) {
        model.onLicenceIdentify(driverInfo);
    }

    public void onLicenceIdentifySuccess(CarIdentificationResult carIdentificationResult) {
        if (view!=null)
            view.onLicenceIdentifySuccess(carIdentificationResult);
    }

    /**
     * A null view drops the failure.
     */
    public void onLicenceIdentifyFail(int code, String message) {
        if (view!=null)
            view.onLicenceIdentifyFail(code, message);
    }
}
