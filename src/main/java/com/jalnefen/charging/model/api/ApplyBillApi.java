/*
 * Declares the invoice calls: fetch a user's invoice headers, apply for an invoice, and reissue
 * one. Each call returns an RxJava Observable, so nothing is sent until it is subscribed.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.BillHeader;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * applyBill takes Object values in its body map, but reApplyBill takes only String values, so
 * fields that are not Strings can only go through applyBill.
 */
public interface ApplyBillApi {
    //发票抬头
    @GET("app/invoice/queryHeaderInfo")
    Observable<BaseResponse<List<BillHeader>>> getBillHeader(@Query("userId") String userId);

    //申请开票
    @POST("app/invoice/add")
    Observable<BaseResponse<String>> applyBill(@Body Map<String, Object> params);

    //重新开票
    @POST("app/invoice/reopen")
    Observable<BaseResponse<String>> reApplyBill(@Body Map<String, String> params);
}
