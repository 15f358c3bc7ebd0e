/*
 * Claims a coupon and fetches two CouponReceive lists from different endpoints, all by POSTing
 * String maps.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.CouponReceive;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * receiveCoupon uses a raw BaseResponse, so its data has no generic type.
 */
public interface CouponApi {
    //可领取电子券
    @POST("app/coupon/receive/deductionAndReduction")
    Observable<BaseResponse> receiveCoupon(@Body Map<String, String> params);

    /**
     * Uses the same request and item types as getCouponList; only the path differs.
     */
    @POST("app/coupon/couponList")
    Observable<BaseResponse<List<CouponReceive>>> receiveCouponList(@Body Map<String, String> params);

    @POST("app/coupon/list")
    Observable<BaseResponse<List<CouponReceive>>> getCouponList(@Body Map<String, String> params);
}
