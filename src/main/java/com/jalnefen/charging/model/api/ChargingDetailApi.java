/*
 * Fetches the detail of one ChargingPile.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ChargingPile;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChargingDetailApi {

    /**
     * Uses POST with a body map for a read, and returns a single ChargingPile.
     */
    @POST("app/pile/info")
    Observable<BaseResponse<ChargingPile>> onChargingDetail(@Body Map<String, String> params);
}
