package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;

import e.a.l;

import retrofit2.http.GET;

/**
 * Amounts arrive as strings in an array, not as numbers.
 */
public interface ChangingFastAmountListApi {
    //充电桩罐装金额列表
    @GET("app/rechergeAmount/info")
    l<BaseResponse<String[]>> onChangingFastAmountList();

}
