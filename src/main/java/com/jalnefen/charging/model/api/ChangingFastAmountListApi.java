/*
 * Fetches the preset top-up amounts, with no parameters, as a String array inside BaseResponse.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface ChangingFastAmountListApi {
    //充电桩罐装金额列表
    @GET("app/rechergeAmount/info")
    Observable<BaseResponse<String[]>> onChangingFastAmountList();

}
