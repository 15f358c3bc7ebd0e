/*
 * Retrofit call that posts a map of order fields to the create-order endpoint and gets back the
 * reply data as an untyped JsonObject.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OrderSystemSubmitApi {

    @POST("app/order/createOrderNew")
    Observable<BaseResponse<JsonObject>> onSubmitOrderInfo(@Body Map<String, Object> params);
}
