/*
 * Returns one ChargingRecord for the detail view, or an error code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ChargingRecord;

/**
 * Description:换电详细记录
 */
public interface ChangingRecordInfoView {
    void getChangingRecordInfoSuccess(ChargingRecord record);

    void getChangingRecordInfoFail(int code,String message);
}
