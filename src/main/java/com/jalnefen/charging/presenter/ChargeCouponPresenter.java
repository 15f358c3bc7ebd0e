/*
 * Lists charging coupons filtered by a status string: onChargeCouponList asks a ChargeCouponModel
 * built with this presenter. The list, or a code and message, returns through
 * onChargeCouponListSuccess or onChargeCouponListFailed and is forwarded to the view only when the
 * view is not null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ChargeCouponModel;
import com.jalnefen.charging.model.entity.ChargeCoupon;
import com.jalnefen.charging.presenter.view.ChargeCouponView;

import java.util.List;

public class ChargeCouponPresenter extends BasePresenter {

    /**
     * Typed as ChargeCouponView despite its name; both results go to it.
     */
    private ChargeCouponView couponReceiveView;
    private ChargeCouponModel model;

    public ChargeCouponPresenter(Context context, ChargeCouponView couponReceiveView){
        super(context);
        this.couponReceiveView = couponReceiveView;
        model = new ChargeCouponModel(this);
    }

    //充电优惠券列表
    public void onChargeCouponList(String couponStatus){
        model.onChargeCouponList(couponStatus);
    }

    //充电优惠券列表成功
    public void onChargeCouponListSuccess(List<ChargeCoupon> couponReceiveList){
        if(couponReceiveView!=null){
            couponReceiveView.onChargeCouponListSuccess(couponReceiveList);
        }
    }

    //充电优惠券列表失败
    public void onChargeCouponListFailed(int code, String msg){
        if(couponReceiveView!=null){
            couponReceiveView.onChargeCouponListFailed(code,msg);
        }
    }

}
