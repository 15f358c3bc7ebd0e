/*
 * Coupon-receive callbacks: a paged list with separate first-load and load-more outcomes, plus the
 * receive action itself.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.CouponReceive;

import java.util.List;

public interface CouponReceiveView {

    void onCouponReceiveSuccess(List<CouponReceive> couponReceiveList, int currentPage);

    void onCouponReceiveFailed(int code, String message);

    void onMoreCouponReceiveSuccess(List<CouponReceive> couponReceiveList, int currentPage);

    void onMoreCouponReceiveFailed(int code, String message);

    /**
     * A successful receive returns the fee as a String, not a number.
     */
    void onReceiveSuccess(String fee);

    void onReceiveFailed(int code, String message);
}
