/*
 * Posts a String map and gets back a single CalculatePrepaidDiscount inside BaseResponse.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.CalculatePrepaidDiscount;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CalculatePrepaidDiscountApi {
    /**
     * The path is relative, so it resolves against the Retrofit base URL.
     */
    @POST("app/charging/recode/calculatePrepaidDiscount")
    Observable<BaseResponse<CalculatePrepaidDiscount>> onCalculatePrepaidDiscount(@Body Map<String, String> params);
}
