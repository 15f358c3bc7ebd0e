/*
 * Lists ChargeCoupon entries for the posted String map.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ChargeCoupon;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChargeCouponApi {
    /**
     * This path differs from app/coupon/list in CouponApi, so the two coupon lists are separate
     * endpoints.
     */
    @POST("app/charging/coupon/list")
    Observable<BaseResponse<List<ChargeCoupon>>> onChargeCouponList(@Body Map<String, String> params);
}
