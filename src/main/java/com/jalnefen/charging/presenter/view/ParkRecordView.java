/*
 * Paged ParkRecord list callbacks with generic names. onSuccess and onFail cover the first page,
 * the onMore variants cover load-more, and every success carries currentPage.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ParkRecord;

import java.util.List;

public interface ParkRecordView {
    void onSuccess(List<ParkRecord> parkRecords, int currentPage);

    void onFail(int code, String message);

    void onMoreSuccess(List<ParkRecord> parkRecords, int currentPage);

    void onMoreFail(int code, String message);
}
