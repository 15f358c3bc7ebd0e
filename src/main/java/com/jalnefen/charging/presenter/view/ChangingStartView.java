/*
 * Start-request callbacks: success carries the ChargingDeviceDetail, failure a numeric code and
 * message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ChargingDeviceDetail;

/**
 * Description:启动换电
 */
public interface ChangingStartView {
    void onChangingStartSuccess(ChargingDeviceDetail chargingDeviceDetail);

    void onChangingStartFail(int code, String message);
}
