/*
 * Asks CalculatePrepaidDiscountModel for the discounted price of a prepaid charge. It takes the
 * station, the prepaid amount, the manufacturer id and the charger type, all as Strings. It then
 * returns either a CalculatePrepaidDiscount or a failure code and message to the view.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.CalculatePrepaidDiscountModel;
import com.jalnefen.charging.model.entity.CalculatePrepaidDiscount;
import com.jalnefen.charging.presenter.view.CalculatePrepaidDiscountView;

/**
 * 计算预付费优惠价格
 */
public class CalculatePrepaidDiscountPresenter extends BasePresenter {

    private CalculatePrepaidDiscountView view;
    private CalculatePrepaidDiscountModel model;

    public CalculatePrepaidDiscountPresenter(Context context, CalculatePrepaidDiscountView view) {
        super(context);
        this.view = view;
        model = new CalculatePrepaidDiscountModel(this);
    }

    //计算预付费优惠价格
    public void onCalculatePrepaidDiscount(String stationId, String prepaidAmt, String manufacturerId, String chargerType) {
        // The amount is passed on as text, unchanged; any parsing or rounding is left to the
        // model.
        model.onCalculatePrepaidDiscount(stationId, prepaidAmt, manufacturerId, chargerType);
    }

    public void onCalculatePrepaidDiscountSuccess(CalculatePrepaidDiscount calculatePrepaidDiscount) {
        // The result is forwarded only while a view is present.
        if (view != null) {
            view.onCalculatePrepaidDiscountSuccess(calculatePrepaidDiscount);
        }
    }

    public void onCalculatePrepaidDiscountFail(int code, String msg) {
        if (view != null) {
            view.onCalculatePrepaidDiscountFail(code, msg);
        }
    }
}
