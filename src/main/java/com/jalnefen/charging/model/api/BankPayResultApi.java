/*
 * Declares two payment-status queries: one POSTs a String map and gets a String back, and the
 * other GETs by order number.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.BaseEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BankPayResultApi {
    //充值查询
    @POST("api/gateway/query")
    Observable<BaseResponse<String>> onQueryPayResult(@Body Map<String, String> params);

    /**
     * orderNo becomes the orderNo query parameter, and Retrofit drops the parameter from the URL
     * when it is null.
     */
    @GET("api/gateway/getOrderStatus")
    Observable<BaseResponse<BaseEntity>> onParkQueryPayResult(@Query("orderNo") String orderNo);
}
