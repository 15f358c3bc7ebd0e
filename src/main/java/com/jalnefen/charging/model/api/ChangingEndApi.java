/*
 * Posts a String map to stop charging and gets back a ChargingDeviceDetail, the same response type
 * as the start call.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChangingEndApi {
    //充电停止
    @POST("app/charging/stop")
    Observable<BaseResponse<ChargingDeviceDetail>> onChangingStop(@Body Map<String, String> params);
}
