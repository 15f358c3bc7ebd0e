/*
 * Reports a payment-result query through one failure callback and two overloaded success
 * callbacks.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.BaseEntity;

/**
 * Description:银行支付结果
 */
public interface BankPayResultView {
    /**
     * This overload receives only the status as a String; the next receives the whole BaseEntity.
     */
    void onQueryPayResultSuccess(String payStatus);

    void onQueryPayResultSuccess(BaseEntity result);

    void onQueryPayResultFail(int code, String msg);

}
