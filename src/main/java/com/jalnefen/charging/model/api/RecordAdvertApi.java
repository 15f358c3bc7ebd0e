/*
 * Posts a string map to the record-advert endpoint and receives a string payload in the standard
 * reply.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 广告统计
 */
public interface RecordAdvertApi {
    @POST("app/advert/recordAdvert")
    Observable<BaseResponse<String>> onRecordAdvert(@Body Map<String, String> params);
}
