/*
 * Receives the CalculatePrepaidDiscount result of an estimate, or a numeric code and message when
 * the estimate fails.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.CalculatePrepaidDiscount;

/**
 * Description:测算
 */
public interface CalculatePrepaidDiscountView {

    void onCalculatePrepaidDiscountSuccess(CalculatePrepaidDiscount calculatePrepaidDiscount);

    void onCalculatePrepaidDiscountFail(int code, String message);
}
