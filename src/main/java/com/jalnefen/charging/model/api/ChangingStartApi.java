/*
 * Starts charging and returns the device detail.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChangingStartApi {

    /**
     * The params map is the whole request body. Both start and stop return ChargingDeviceDetail.
     */
    @POST("app/charging/start")
    Observable<BaseResponse<ChargingDeviceDetail>> onChangingStart(@Body Map<String, String> params);
}
