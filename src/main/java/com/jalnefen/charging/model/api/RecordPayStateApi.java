/*
 * GET call that sends recodeId and parkType as query values and receives the payment state as a
 * string payload.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RecordPayStateApi {

    @GET("app/recode/isPayment")
    Observable<BaseResponse<String>> onRecordPayState(@Query("recodeId") String recodeId, @Query("parkType") String parkType);
}
