/*
 * Delivers one ChargingPile's detail, or an error code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ChargingPile;

public interface ChargingDetailView {
	public void onChargingDetailSuccess(ChargingPile chargingPile);

	public void onChargingDetailFail(int code, String message);
}
