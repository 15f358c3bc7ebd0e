/*
 * Fetches one ChargingRecord by recodeId, sent as a GET query parameter. The list call returns the
 * same entity type.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ChargingRecord;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChangingRecordInfoApi {

    //充电记录详情
    @GET("app/charging/recode/detail")
    Observable<BaseResponse<ChargingRecord>> getChangingRecordInfo(@Query("recodeId") String recodeId);
}
