/*
 * Returns ParkInfoOrg entries for the branch list, or an error code and message when the request
 * fails.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ParkInfoOrg;

import java.util.List;

/*
 * @Description :分院列表
 */
public interface BranchParkView {
	public void getBranchParkSuccess(List<ParkInfoOrg> list);

	public void getBranchParkFailed(int code, String message);
}
