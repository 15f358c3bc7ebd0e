/*
 * Posts a string map to the coupon deduction-and-reduction endpoint and returns the resulting
 * UseCoupon in the standard reply.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.UseCoupon;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UseCouponApi {
    @POST("app/coupon/use/deductionAndReduction")
    Observable<BaseResponse<UseCoupon>> useCoupon(@Body Map<String, String> params);
}
