/*
 * Loads a page of card purchase records through BuyCardVipRecordModel and forwards the outcome to
 * the view. getBuyCardVipRecordList sends the card type and page number. The model reports through
 * four callbacks: a plain and a More form of both success and failure. The success forms carry the
 * page's list along with a total count.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.BuyCardVipRecordModel;
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.presenter.view.BuyCardVipRecordView;

import java.util.List;

/**
 * 我的会员卡购买记录
 */
public class BuyCardVipRecordPresenter extends BasePresenter {

    private BuyCardVipRecordView view;
    private BuyCardVipRecordModel model;

    public BuyCardVipRecordPresenter(Context context, BuyCardVipRecordView view) {
        super(context);
        this.view = view;
        model = new BuyCardVipRecordModel(this);
    }

    //获取购买记录，type "1" 月卡，"2" 次卡
    public void getBuyCardVipRecordList(String type, int pageNum) {
        model.getBuyCardVipRecordList(type, pageNum);
    }

    public void onBuyCardVipRecordSuccess(List<BuyCardVipRecord> list, int total) {
        // Every callback skips the view when it is null, so the result is then dropped without
        // notice.
        if (view != null) {
            view.onBuyCardVipRecordSuccess(list, total);
        }
    }

    public void onBuyCardVipRecordFailed(int code, String msg) {
        if (view != null) {
            view.onBuyCardVipRecordFailed(code, msg);
        }
    }

    public void onMoreBuyCardVipRecordSuccess(List<BuyCardVipRecord> list, int total) {
        if (view != null) {
            view.onMoreBuyCardVipRecordSuccess(list, total);
        }
    }

    public void onMoreBuyCardVipRecordFailed(int code, String msg) {
        if (view != null) {
            view.onMoreBuyCardVipRecordFailed(code, msg);
        }
    }
}
