/*
 * Covers the membership card flow: list cards by type, list purchasable cards for one park or for
 * many parks, submit a purchase, then check how it is being handled. The single-park and many-park
 * variants use the same request and response types and differ only by endpoint.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.model.entity.CardVip;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CardVipApi {
    //会员办卡列表
    @GET("app/coupon/cardList")
    Observable<BaseResponse<List<CardVip>>> getCardVipList(@Query("type") String type);

    /**
     * This is the single-park listing. It takes the same String map as its many-park counterpart
     * below.
     */
    @POST("app/coupon/monthlyAndSub")
    Observable<BaseResponse<List<CardVip>>> getBuyCardVipList(@Body Map<String, String> params);

    /**
     * The caller picks this endpoint or the single-park one; the signatures are identical.
     */
    @POST("app/coupon/monthlyAndSub4Many")
    Observable<BaseResponse<List<CardVip>>> getBuyManyParkCardVipList(@Body Map<String, String> params);

    /**
     * Submitting returns a BuyCardVipRecord, not a String.
     */
    @POST("app/coupon/handle/monthlyAndSub")
    Observable<BaseResponse<BuyCardVipRecord>> dealCardVip(@Body Map<String, String> params);

    @POST("app/coupon//handle/monthlyAndSub4Many")
    Observable<BaseResponse<BuyCardVipRecord>> dealManyCardVip(@Body Map<String, String> params);

    /**
     * The handling state comes back only as a String for the caller to interpret.
     */
    @POST("app/coupon/handle/checkMonthlyAndSub")
    Observable<BaseResponse<String>> checkDealState(@Body Map<String, String> params);
}
