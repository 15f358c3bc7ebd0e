/*
 * Posts a string map of filter fields and receives a list of ParkRecord entries wrapped in the
 * standard BaseResponse reply.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ParkRecord;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ParkRecordApi {

    @POST("app/recode/list")
    Observable<BaseResponse<List<ParkRecord>>> getParkRecord(@Body Map<String, String> params);
}
