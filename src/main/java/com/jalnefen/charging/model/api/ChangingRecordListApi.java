/*
 * Posts a String map and gets back a list of ChargingRecord. Unlike the invoice and notice lists,
 * the signature has no paging parameters, so any paging must go inside the map.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ChargingRecord;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChangingRecordListApi {


    //充电记录列表
    @POST("app/charging/recode/list")
    Observable<BaseResponse<List<ChargingRecord>>> getChangingRecordList(@Body Map<String, String> params);
}
