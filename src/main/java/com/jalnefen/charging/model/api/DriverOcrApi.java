/*
 * Sends an Object map for licence OCR and gets a bare DriverInfo back. Unlike the other calls
 * here, it is not wrapped in BaseResponse.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.model.entity.DriverInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DriverOcrApi {
    //驾驶证识别
    @POST("rest/160601/ocr/ocr_vehicle.json")
    Observable<DriverInfo> onDriverOCr(@Body Map<String, Object> params);
}
