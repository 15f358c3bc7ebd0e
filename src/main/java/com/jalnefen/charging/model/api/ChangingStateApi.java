/*
 * Posts a String map to fetch real-time charging data as ChargingState. Polling callers must
 * subscribe again each time, because each subscription sends one request.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ChargingState;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChangingStateApi {
    //充电实时数据状态
    @POST("app/charging/realTime")
    Observable<BaseResponse<ChargingState>> onChangingState(@Body Map<String, String> params);

}
