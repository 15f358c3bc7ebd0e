/*
 * Delivers a BillInfo list on success, or an error code with a message on failure.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.BillInfo;

import java.util.List;

public interface BillInfoView {
	public void getBillInfoListSuccess(List<BillInfo> list);

	public void getBillInfoListFail(int code, String message);
}
