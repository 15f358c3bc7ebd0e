/*
 * Shows granted coupons and reports them as looked over, through a CouponGrantModel built with
 * this presenter. onCouponGrantList fetches the list, and onCouponGrantLookOver sends a list of
 * CouponGrant entries to the model. Each outcome returns through a Success, ailed or Failed
 * method, which forwards to the view only when it is not null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.CouponGrantModel;
import com.jalnefen.charging.model.entity.CouponGrant;
import com.jalnefen.charging.presenter.view.CouponGrantView;

import java.util.List;

public class CouponGrantPresenter extends BasePresenter {

    private CouponGrantView couponGrantView;
    private CouponGrantModel model;
    public CouponGrantPresenter(Context context, CouponGrantView couponGrantView){
        super(context);
        this.couponGrantView = couponGrantView;
        model = new CouponGrantModel(this);
    }

    //赠送优惠券列表
    public void onCouponGrantList(){
        model.onCouponGrantList();
    }

    //赠送优惠券列表成功
    public void onCouponGrantListSuccess(List<CouponGrant> couponGrantList){
        if(couponGrantView!=null){
            couponGrantView.onCouponGrantListSuccess(couponGrantList);
        }
    }

    //赠送优惠券列表失败
    public void onCouponGrantListailed(int code,String describe){
        if(couponGrantView!=null){
            couponGrantView.onCouponGrantListailed(code,describe);
        }
    }

    //查看赠送优惠券
    public void onCouponGrantLookOver(List<CouponGrant> couponGrantList){
        // Takes a whole list rather than ids, and its success callback carries no data.
        model.onCouponGrantLookOver(couponGrantList);
    }

    //查看赠送优惠券成功
    public void onCouponGrantLookOverSuccess(){
        if(couponGrantView!=null){
            couponGrantView.onCouponGrantLookOverSuccess();
        }
    }

    //查看赠送优惠券失败
    public void onCouponGrantLookOverFailed(int code,String describe){
        if(couponGrantView!=null){
            couponGrantView.onCouponGrantLookOverFailed(code,describe);
        }
    }

}
