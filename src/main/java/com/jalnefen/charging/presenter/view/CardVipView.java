/*
 * Callbacks for five membership-card requests, each with a success and a failure method: fetching
 * cards, the deal request, the deal-state check, the many-park fetch and the many-park deal.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.model.entity.CardVip;

import java.util.List;

/**
 * Description:会员卡
 */
public interface CardVipView {

    /**
     * Passes a type string back alongside the CardVip list.
     */
    void onCardVipSuccess(List<CardVip> cardVips, String type);

    void onCardVipFailed(int code, String message);

    /**
     * The single-park deal success carries a parentType; the many-park deal success below does
     * not.
     */
    void onDealCardVipSuccess(BuyCardVipRecord buyCardVipRecord, String parentType);

    void onDealCardVipFailed(int code, String message);

    /**
     * The state check reports success with no data.
     */
    void onCheckDealStateSuccess();

    void onCheckDealStateFailed(int code, String message);

    void onManyParkCardVipSuccess(List<CardVip> cardvips);

    void onManyParkCardVipFailed(int code, String message);

    void onDealManyCardVipSuccess(BuyCardVipRecord buyCardVipRecord);

    void onDealManyCardVipFailed(int code, String message);
}
