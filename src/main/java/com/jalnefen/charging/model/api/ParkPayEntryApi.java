/*
 * Declares two Retrofit gateway calls, one that cancels an order and one that places a parking
 * payment order.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.NewPayEntryResult;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ParkPayEntryApi {

    @POST("api/gateway/orderCancel")
    Observable<BaseResponse<String>> onOrderCancel(@Body Map<String, String> params);

    /**
     * Takes a ready-built Gson JsonObject rather than a map, so the caller controls the whole
     * request shape.
     */
    @POST("api/gateway/parkUnifiedorder")
    Observable<BaseResponse<NewPayEntryResult>> onParkPayEntry(@Body JsonObject jsonObject);
}
