/*
 * Fetches the current charging order as a single ChargingEntity.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ChargingEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface OnChargingApi {
    /**
     * Takes no parameters at all.
     */
    @GET("app/charging/recode/chargingOrder")
    Observable<BaseResponse<ChargingEntity>> onCharging();
}
