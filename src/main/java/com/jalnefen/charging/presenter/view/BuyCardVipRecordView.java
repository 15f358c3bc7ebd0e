/*
 * Paged purchase-record callbacks, where the initial load and each load-more report through
 * separate success and failure pairs. Both successes carry the currentPage of the delivered
 * BuyCardVipRecord list.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.BuyCardVipRecord;

import java.util.List;

/**
 * Description:购买会员卡记录
 */
public interface BuyCardVipRecordView {

    void onBuyCardVipRecordSuccess(List<BuyCardVipRecord> buyCardVipRecords, int currentPage);

    void onBuyCardVipRecordFailed(int code, String message);

    void onMoreBuyCardVipRecordSuccess(List<BuyCardVipRecord> buyCardVipRecords, int currentPage);

    void onMoreBuyCardVipRecordFailed(int code, String message);
}
