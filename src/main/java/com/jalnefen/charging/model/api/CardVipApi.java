package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.BuyCardVipRecord;
import com.jalnefen.charging.model.entity.CardVip;

import e.a.l;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CardVipApi {
    //会员办卡列表
    @GET("app/coupon/cardList")
    l<BaseResponse<List<CardVip>>> getCardVipList(@Query("type") String type);

    /**
     * Single-park listing; the 4Many variant below covers several parks.
     */
    @POST("app/coupon/monthlyAndSub")
    l<BaseResponse<List<CardVip>>> getBuyCardVipList(@Body Map<String, String> params);

    /**
     * Several-park counterpart of getBuyCardVipList.
     */
    @POST("app/coupon/monthlyAndSub4Many")
    l<BaseResponse<List<CardVip>>> getBuyManyParkCardVipList(@Body Map<String, String> params);

    /**
     * Places the order and returns the resulting BuyCardVipRecord.
     */
    @POST("app/coupon/handle/monthlyAndSub")
    l<BaseResponse<BuyCardVipRecord>> dealCardVip(@Body Map<String, String> params);

    @POST("app/coupon//handle/monthlyAndSub4Many")
    l<BaseResponse<BuyCardVipRecord>> dealManyCardVip(@Body Map<String, String> params);

    /**
     * The check returns only a string, no record object.
     */
    @POST("app/coupon/handle/checkMonthlyAndSub")
    l<BaseResponse<String>> checkDealState(@Body Map<String, String> params);
}
