/*
 * Paged ChargingPile list callbacks, where initial and load-more requests report through separate
 * methods. Both successes include currentPage alongside the list.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ChargingPile;

import java.util.List;

/*
 * @Description:充电桩列表接口
 */
public interface ChargingPileView {
	public void onChargingPileListSuccess(List<ChargingPile> list, int currentPage);

	public void onLoadMoreChargingPileListSuccess(List<ChargingPile> list, int currentPage);

	public void onChargingPileListFail(int code, String message);

	public void onLoadMoreChargingPileListFail(int code, String message);
}
