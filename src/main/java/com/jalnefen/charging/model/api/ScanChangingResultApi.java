/*
 * Posts a string map to the scan-code endpoint and receives a ChargingDeviceDetail inside the
 * standard BaseResponse reply.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ScanChangingResultApi {

    @POST("app/charging/scanCode")
    Observable<BaseResponse<ChargingDeviceDetail>> getChangingDeviceInfo(@Body Map<String, String> params);
}
