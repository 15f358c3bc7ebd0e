/*
 * Two POST calls that each return a list of ChargingPile entries, one to the general pile list
 * endpoint and one to the longitude-and-latitude list endpoint.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ChargingPile;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SearchChargingApi {

    @POST("app/pile/list")
    Observable<BaseResponse<List<ChargingPile>>> onChargingPileList(@Body Map<String, String> params);

    @POST("app/pile/lngAndLatList")
    Observable<BaseResponse<List<ChargingPile>>> onNearChargingPileList(@Body Map<String, String> params);
}
