/*
 * Posts a String map for plate recognition and gets back a CarIdentificationResult. Because the
 * map holds only Strings, every value must be sent as a String.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.CarIdentificationResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LicenceIdentifyApi {
    //车牌识别接口
    @POST("app/license")
    Observable<BaseResponse<CarIdentificationResult>> onLicenceIdentify(@Body Map<String, String> params);

}
