/*
 * Hands a CardVip, its BuyCardVipRecord, a parent type and a pay way to NewPayEntryModel and
 * forwards the result with a total price and pay way, or an error, to a NewPayEntryView.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.NewPayEntryModel;
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.model.entity.CardVip;
import com.jalnefen.charging.model.entity.NewPayEntryResult;
import com.jalnefen.charging.presenter.view.NewPayEntryView;

public class NewPayEntryPresenter extends BasePresenter {

    private NewPayEntryView view;
    private NewPayEntryModel model;

    public NewPayEntryPresenter(Context context, NewPayEntryView view) {
        super(context);
        this.view = view;
        // The model holds this presenter to call back.
        model = new NewPayEntryModel(this);
    }

    public void onNewPayEntry(CardVip cardVip, BuyCardVipRecord buyCardVipRecord,String parentType,String payWay) {
        model.onNewPayEntry(cardVip, buyCardVipRecord,parentType,payWay);
    }

    /**
     * totalPrice arrives as a String and is passed on unchanged; a null view drops the whole
     * callback.
     */
    public void onNewPayEntrySuccess(NewPayEntryResult newPayEntryResult,String totalPrice,String payWay) {
        if (view!=null)
            view.onNewPayEntrySuccess(newPayEntryResult,totalPrice,payWay);
    }

    public void onNewPayEntryFail(int code, String msg) {
        if (view!=null)
            view.onNewPayEntryFail(code, msg);
    }
}
