/*
 * Groups three Retrofit calls for a user's saved parking lots (add, delete and list), each
 * returning the server's wrapped reply as an Observable.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ParkInfoOrg;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ParkCollectApi {

    @POST("app/user/enshrinePark")
    Observable<BaseResponse<String>> onParkCollect(@Body Map<String, Object> params);

    @POST("app/user/enshrinePark/delete")
    Observable<BaseResponse<String>> onParkCollectDel(@Body Map<String, Object> params);

    /**
     * Both values are sent as query parameters, and Retrofit leaves out any parameter whose value
     * is null.
     */
    @GET("app/user/enshrinePark/list")
    Observable<BaseResponse<List<ParkInfoOrg>>> onParkCollectList(@Query("userId") String userId, @Query("type") String type);
}
