/*
 * Lists a user's granted coupon messages and marks them as viewed.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.CouponGrant;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The listing takes only userId, as a query parameter.
 */
public interface CouponGrantApi {
    //发放电子券列表
    @GET("app/coupon/message/list")
    Observable<BaseResponse<List<CouponGrant>>> onCouponGrantList(@Query("userId") String userId);

    /**
     * Marking as viewed sends a PUT with an Object-valued body map and returns a String.
     */
    @PUT("app/coupon/message")
    Observable<BaseResponse<String>> onCouponGrantLookOver(@Body Map<String, Object> params);
}
