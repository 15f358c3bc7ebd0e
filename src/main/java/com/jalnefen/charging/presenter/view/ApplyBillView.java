/*
 * Callbacks for loading BillHeader entries and for the outcome of an invoice application. Failures
 * carry a numeric code and a message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.BillHeader;

import java.util.List;

/**
 * Description:申请发票
 */
public interface ApplyBillView {
    void getBillHeaderListSuccess(List<BillHeader> list);

    void getBillHeaderListFail(int code, String msg);


    /**
     * Success carries no data; only failure reports details.
     */
    void applySuccess();

    void applyFail(int code, String msg);

}
