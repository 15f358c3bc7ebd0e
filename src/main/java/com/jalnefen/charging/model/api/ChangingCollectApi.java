/*
 * Adds or removes a charging pile from favourites using Object-valued body maps. It also lists a
 * user's favourites by GET, with userId, type, lng and lat as separate query parameters, and gets
 * ChargingPile items back.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ChargingPile;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Add and delete post the same Map<String, Object> type to different paths.
 */
public interface ChangingCollectApi {
    //充电桩收藏
    @POST("app/user/enshrinePark")
    Observable<BaseResponse<String>> onChangingCollect(@Body Map<String, Object> params);

    //取消充电桩收藏
    @POST("app/user/enshrinePark/delete")
    Observable<BaseResponse<String>> onChangingCollectDel(@Body Map<String, Object> params);

    //设备收藏列表
    @GET("app/user/enshrinePark/list")
    Observable<BaseResponse<List<ChargingPile>>> onChangingCollectList(@Query("userId") String userId
            , @Query("type") String type, @Query("lng") String lng, @Query("lat") String lat);
}
