/*
 * Fetches one page of a user's invoices. Page number and page size are passed as String query
 * parameters, not as integers.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.Bill;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BillApi {
    //发票列表
    @GET("app/invoice/list")
    Observable<BaseResponse<List<Bill>>> getBillList(@Query("userId") String userId,@Query("pageNum") String pageNum
            , @Query("pageSize") String pageSize);
}
