/*
 * OCR outcome callbacks that both name the side. Failure passes a message but no numeric code.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.DriverInfo;

public interface DriverOcrView {

    void DriverOcrSuccess(DriverInfo driverInfo, String side);

    void DriverOcrFail(String side, String message);
}
