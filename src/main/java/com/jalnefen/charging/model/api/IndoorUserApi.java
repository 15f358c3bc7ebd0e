/*
 * Checks a vehicle at a park using the parkId, carNumber and isColor query parameters, then
 * submits indoor review data as a String map.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.IndoorVerify;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The submit call returns a raw BaseResponse with no data type, while the check returns a typed
 * IndoorVerify.
 */
public interface IndoorUserApi {

    //网点验证结果
    @GET("app/indoor/checkIndoorUser")
    Observable<BaseResponse<IndoorVerify>> getIndoorVerify(@Query("parkId") String parkId, @Query("carNumber") String carNumber
            , @Query("isColor") String isColor);

    //网点内有车提交数据
    @POST("app/indoor/saveExamine")
    Observable<BaseResponse> onIndoorUser(@Body Map<String, String> params);
}
