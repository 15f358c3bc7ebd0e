/*
 * Delivers the current ChargingEntity, or an error code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ChargingEntity;

public interface OnChargingView {
	public void onChargingSuccess(ChargingEntity chargingEntity);

	public void onChargingFail(int code, String message);
	
	
}
