/*
 * Retrieves card purchase records as a list of BuyCardVipRecord.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.BuyCardVipRecord;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BuyCardVipRecordApi {
    /**
     * Every key and value in params is a String, and the converter the Retrofit instance was built
     * with turns the map into the request body.
     */
    @POST("app/coupon/cardChargeList")
    Observable<BaseResponse<List<BuyCardVipRecord>>> getBuyCardVipRecordList(@Body Map<String, String> params);
}
