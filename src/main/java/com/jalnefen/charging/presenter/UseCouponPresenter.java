/*
 * Applies a coupon through UseCouponModel and reports the resulting UseCoupon, or an error, to
 * UseCouponView. useCoupon takes logId, recodeId and fee, all as strings, and forwards them in
 * that order. The fee is not parsed or checked here. Callbacks are skipped when the view is null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.UseCouponModel;
import com.jalnefen.charging.model.entity.UseCoupon;
import com.jalnefen.charging.presenter.view.UseCouponView;

public class UseCouponPresenter extends BasePresenter {
    private UseCouponView useCouponView;
    private UseCouponModel useCouponModel;
    public UseCouponPresenter(Context context, UseCouponView useCouponView) {
        super(context);
        this.useCouponView = useCouponView;
        useCouponModel = new UseCouponModel(this);
    }

    public void onUseCouponFailed(int errorCode, String error) {
        if (useCouponView != null) {
        useCouponView.onUseCouponFailed(errorCode,error);
        }
    }

    public void onUseCouponSuccess(UseCoupon useCoupon) {
        if (useCouponView != null) {
        useCouponView.onUseCouponSuccess(useCoupon);
        }
    }

    public void useCoupon(String logId, String recodeId, String fee) {
        useCouponModel.useCoupon(logId, recodeId, fee);
    }
}
