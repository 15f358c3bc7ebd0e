/*
 * Lists ParkInfoOrg entries for a park id, a plate number and an isColor flag. Each goes as a
 * query parameter, and a null argument drops that parameter.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ParkInfoOrg;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BranchParkApi {
    //网点内有车停车场列表
    @GET("app/indoor/node/parkList")
    Observable<BaseResponse<List<ParkInfoOrg>>> getBranchParkList(@Query("parkId") String parkId, @Query("carNumber") String carNumber
            , @Query("isColor") String isColor);
}
