/*
 * Scan lookup outcome: the device's ChargingDeviceDetail on success, or a numeric code and message
 * on failure.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ChargingDeviceDetail;

/**
 * Description:扫描结果
 */
public interface ScanChangingResultView {

    void onChangingDeviceInfoSuccess(ChargingDeviceDetail chargingDeviceDetail);

    void onChangingDeviceInfoFail(int code, String message);
}
