/*
 * Two GET calls keyed by the same recodeId query value: one returns a single ParkRecord detail,
 * the other a list of PrePayRecord entries.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ParkRecord;
import com.jalnefen.charging.model.entity.PrePayRecord;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ParkRecordInfoApi {

    /**
     * The recodeId goes into the query string, and a null value drops the parameter entirely.
     */
    @GET("app/recode/orderDetail")
    Observable<BaseResponse<ParkRecord>> getParkRecordInfo(@Query("recodeId") String recodeId);

    @GET("app/recode/prepayDetail")
    Observable<BaseResponse<List<PrePayRecord>>> getPrePayRecordList(@Query("recodeId") String recodeId);
}
