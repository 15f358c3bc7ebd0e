/*
 * Coupon use outcome: a UseCoupon result, or a numeric code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.UseCoupon;

public interface UseCouponView {

    void onUseCouponSuccess(UseCoupon useCoupon);

    void onUseCouponFailed(int code, String message);
}
