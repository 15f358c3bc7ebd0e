/*
 * Fetches invoice detail by id, sent as a GET query parameter. The reply wraps a list of BillInfo,
 * not a single object.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.BillInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BillInfoApi {
    //发票详情
    @GET("app/invoice/detailInfo")
    Observable<BaseResponse<List<BillInfo>>> getBillInfoList(@Query("id") String id);
}
