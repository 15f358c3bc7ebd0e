/*
 * Retrofit call that posts a string map and gets back the list of PayWayEntity payment channels in
 * the standard reply.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.PayWayEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PayWaySupportApi {

    @POST("api/pub/queryPayChannel")
    Observable<BaseResponse<List<PayWayEntity>>> onPayWayList(@Body Map<String, String> params);
}
