/*
 * Fetches coupon lists and claims coupons through a CouponModel built with this presenter, passing
 * every result to a CouponReceiveView when it is not null. getCouponList has two overloads, with
 * and without a page number. List results come back either through the plain pair or the More
 * pair, each with the coupons and the total page count. receiveCouponList takes no arguments, and
 * onReceiveSuccess hands the view a single fee string.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.CouponModel;
import com.jalnefen.charging.model.entity.CouponReceive;
import com.jalnefen.charging.presenter.view.CouponReceiveView;

import java.util.List;

public class CouponPresenter extends BasePresenter {

    private CouponReceiveView couponReceiveView;
    private CouponModel model;
    public CouponPresenter(Context context, CouponReceiveView couponReceiveView){
        super(context);
        this.couponReceiveView = couponReceiveView;
        model = new CouponModel(this);
    }

    //获取优惠券列表
    public void getCouponList(String  type, String  parkId, String recodeId){
        // The overload without pageNum leaves any paging to the model; type, parkId and recodeId
        // are forwarded unchanged.
        model.getCouponList(type,parkId,recodeId);
    }

    //获取优惠券列表
    public void getCouponList(String  type, String  parkId, String recodeId, int pageNum){
        // Same request with an explicit page number, which the model receives as is.
        model.getCouponList(type,parkId,recodeId,pageNum);
    }

    //获取优惠券列表成功
    public void onCouponReceiveSuccess(List<CouponReceive> couponReceiveList,int totalPage){
        if(couponReceiveView!=null){
            couponReceiveView.onCouponReceiveSuccess(couponReceiveList,totalPage);
        }
    }

    //获取优惠券失败
    public void onCouponReceiveFailed(int code,String msg){
        if(couponReceiveView!=null){
            couponReceiveView.onCouponReceiveFailed(code,msg);
        }
    }

    //获取多个停车场优惠券列表
    public void receiveCouponList(){
        model.receiveCouponList();
    }


    //获取多停车场优惠券列表成功
    public void onReceiveSuccess(String fee){
        if(couponReceiveView!=null){
            couponReceiveView.onReceiveSuccess(fee);
        }
    }

    //获取多停车场优惠券列表失败
    public void onReceiveFailed(int code,String msg){
        if(couponReceiveView!=null){
            couponReceiveView.onReceiveFailed(code,msg);
        }
    }

    //领取优惠券
    public void receiveCoupon(String couponId, String fee){
        // Claims one coupon by id together with a fee string, both forwarded unchanged.
        model.receiveCoupon(couponId,fee);
    }

    //获取更多优惠券列表成功
    public void onMoreCouponReceiveSuccess(List<CouponReceive> couponReceiveList,int totalPage){
        if(couponReceiveView!=null){
            couponReceiveView.onMoreCouponReceiveSuccess(couponReceiveList,totalPage);
        }
    }

    //获取更多优惠券失败
    public void onMoreCouponReceiveFailed(int code,String msg){
        if(couponReceiveView!=null){
            couponReceiveView.onMoreCouponReceiveFailed(code,msg);
        }
    }

}
