/*
 * Lists InvoiceRes entries that can be applied for, or reports failure with a code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.InvoiceRes;

import java.util.List;

/*
 * @Description :能申请的发票
 */
public interface CanApplyBillView {
    void getBillListSuccess(List<InvoiceRes> list);

    void getBillListFail(int code, String message);
}
