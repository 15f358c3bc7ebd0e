/*
 * Lists the parks covered by one logId.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ParkInfoOrg;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DeptParkListApi {
    /**
     * logId is a GET query parameter and is left out of the URL when null.
     */
    @GET("app/coupon/multiCardParkRange")
    Observable<BaseResponse<List<ParkInfoOrg>>> getParkRangeList(@Query("logId") String logId);
}
