/*
 * Returns the user's ChargeCoupon list, or reports failure through a numeric code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ChargeCoupon;

import java.util.List;

/**
 * Description:用户优惠券列表
 */
public interface ChargeCouponView {
    void onChargeCouponListSuccess(List<ChargeCoupon> chargeCouponList);

    void onChargeCouponListFailed(int code, String message);
}
