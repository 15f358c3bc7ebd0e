/*
 * Callbacks for listing CouponGrant entries and for the look-over request, each with a success and
 * a failure method.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.CouponGrant;

import java.util.List;

public interface CouponGrantView {

    void onCouponGrantListSuccess(List<CouponGrant> couponGrantList);

    void onCouponGrantListailed(int code, String message);

    /**
     * The look-over success carries no data.
     */
    void onCouponGrantLookOverSuccess();

    void onCouponGrantLookOverFailed(int code, String message);
}
