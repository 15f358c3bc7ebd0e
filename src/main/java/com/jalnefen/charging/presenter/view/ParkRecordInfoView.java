/*
 * Callbacks for two lookups that share one receiver: a single ParkRecord's detail and a
 * PrePayRecord list, each with its own success and failure method.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ParkRecord;
import com.jalnefen.charging.model.entity.PrePayRecord;

import java.util.List;

public interface ParkRecordInfoView {
    void onParkRecordInfoSuccess(ParkRecord parkRecord);

    void onParkRecordInfoFail(int code, String message);

    void onPrePayRecordListSuccess(List<PrePayRecord> prePayRecords);

    void onPrePayRecordListFail(int code, String message);
}
