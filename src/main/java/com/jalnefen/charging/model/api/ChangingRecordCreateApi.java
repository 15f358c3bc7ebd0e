/*
 * Creates a charging record, returned typed as ChargingRecord, or creates a coupon-reduction
 * order. The order result stays an untyped Gson JsonObject, so callers must read its fields one by
 * one.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ChargingRecord;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChangingRecordCreateApi {
    //充电记生成
    @POST("app/charging/recode/create")
    Observable<BaseResponse<ChargingRecord>> onCreateChargingRecord(@Body Map<String, Object> params);

    //电子券减免订单生成
    @POST("app/charging/recode/createOrder")
    Observable<BaseResponse<JsonObject>> onCreateOrder(@Body Map<String, Object> params);
}
