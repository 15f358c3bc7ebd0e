package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.CouponModel;
import com.jalnefen.charging.model.entity.CouponReceive;
import com.jalnefen.charging.presenter.view.CouponReceiveView;

import java.util.List;

/**
 * Presenter for park coupons: single-park lists, the multi-park list, and receiving a coupon.
 */
public class CouponPresenter extends BasePresenter {

    private CouponReceiveView couponReceiveView;
    private CouponModel model;
    public CouponPresenter(Context context, CouponReceiveView couponReceiveView){
        super(context);
        this.couponReceiveView = couponReceiveView;
        model = new CouponModel(this);
    }

    //获取优惠券列表
    public void getCouponList(String  parkId, String  carNo, String userId){
        model.getCouponList(parkId,carNo,userId);
    }

    //获取优惠券列表
    public void getCouponList(String  parkId, String  carNo, String userId, int pageStart){
        model.getCouponList(parkId,carNo,userId,pageStart);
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
        // The multi-park result reaches the view as a JSON string and is not parsed here.
        model.receiveCouponList();
    }


    //获取多停车场优惠券列表成功
    public void onReceiveSuccess(String couponJsonStr){
        if(couponReceiveView!=null){
            couponReceiveView.onReceiveSuccess(couponJsonStr);
        }
    }

    //获取多停车场优惠券列表失败
    public void onReceiveFailed(int code,String msg){
        if(couponReceiveView!=null){
            couponReceiveView.onReceiveFailed(code,msg);
        }
    }

    //领取优惠券
    public void receiveCoupon(String couponId, String couponType){
        model.receiveCoupon(couponId,couponType);
    }

    //获取更多优惠券列表成功
    public void onMoreCouponReceiveSuccess(List<CouponReceive> couponReceiveList,int totalPage){
        // Kept separate from onCouponReceiveSuccess so later pages can be told apart from the
        // first.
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
