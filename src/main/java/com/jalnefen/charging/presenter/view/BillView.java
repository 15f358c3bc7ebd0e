/*
 * Paged Bill list callbacks, where first-page and load-more outcomes each have their own success
 * and failure methods. Each success passes currentPage along with the list.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.Bill;

import java.util.List;

/*
 * @Description :发票result
 */
public interface BillView {
	public void getBillListSuccess(List<Bill> list, int currentPage);

	public void getMoreBillListSuccess(List<Bill> list, int currentPage);

	public void getBillListFail(int code, String message);

	public void getMoreBillListFail(int code, String message);
}
