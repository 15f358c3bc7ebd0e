/*
 * Creates a unified payment order.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.NewPayEntryResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NewPayEntryApi {
    /**
     * Posts a String map and gets back a NewPayEntryResult. The status query in BankPayResultApi
     * uses the same api/gateway prefix.
     */
    @POST("api/gateway/unifiedorder")
    Observable<BaseResponse<NewPayEntryResult>> onNewPayEntry(@Body Map<String, String> params);
}
