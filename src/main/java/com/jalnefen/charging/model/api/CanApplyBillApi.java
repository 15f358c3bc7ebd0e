/*
 * Lists the InvoiceRes entries that can be invoiced for one deptId. The deptId is sent as a GET
 * query parameter.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.InvoiceRes;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CanApplyBillApi {

    //可开票
    @GET("app/invoice/queryInvoiced")
    Observable<BaseResponse<List<InvoiceRes>>> canApplyBillList(@Query("deptId") String deptId);
}
