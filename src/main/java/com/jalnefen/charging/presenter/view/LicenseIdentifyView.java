/*
 * Plate recognition outcome: a CarIdentificationResult on success, or a code and message on
 * failure.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.CarIdentificationResult;

public interface LicenseIdentifyView {

    void onLicenceIdentifySuccess(CarIdentificationResult carIdentificationResult);

    void onLicenceIdentifyFail(int code, String message);
}
