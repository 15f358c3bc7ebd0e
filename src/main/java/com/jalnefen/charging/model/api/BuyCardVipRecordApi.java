package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.BuyCardVipRecord;

import e.a.l;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BuyCardVipRecordApi {
    /**
     * Card purchase record list; all parameters travel in the POST body, none in the URL.
     */
    @POST("app/coupon/cardChargeList")
    l<BaseResponse<List<BuyCardVipRecord>>> getBuyCardVipRecordList(@Body Map<String, String> params);
}
