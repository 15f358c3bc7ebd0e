/*
 * Declares a Retrofit GET that puts one recodeId into the URL path and emits the server's wrapped
 * OrderResultVo reply.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.OrderResultVo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface OrderSystemApi {

    @GET("app/order/recodeQueryOrder/{recodeId}")
    Observable<BaseResponse<OrderResultVo>> onQueryOrderStatus(@Path("recodeId") String recodeId);
}
