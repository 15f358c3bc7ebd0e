/*
 * Stop-request callbacks: success returns the ChargingDeviceDetail, failure a numeric code and
 * message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ChargingDeviceDetail;

/**
 * Description:停止换电
 */
public interface ChangingEndView {
    void onChangingStopSuccess(ChargingDeviceDetail chargingDeviceDetail);

    void onChangingStopFail(int code, String message);
}
