/*
 * Paged ChargingRecord list callbacks, where the first load and each load-more have their own
 * success and failure method. Each success passes currentPage with its list.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ChargingRecord;

import java.util.List;

/**
 * Description:换电记录
 */
public interface ChangingRecordListView {
    void getChangingRecordListSuccess(List<ChargingRecord> list, int currentPage);

    void getChangingRecordListFail(int code, String message);

    void getMoreChangingRecordListSuccess(List<ChargingRecord> list, int currentPage);

    void getMoreChangingRecordListFail(int code, String message);

}
