/*
 * POST call that sends phone, type and changeType as URL query values rather than a body, with an
 * untyped BaseResponse reply.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SendCodeApi {
    @POST("app/sms/send")
    Observable<BaseResponse> sendMsg(@Query("phone") String phone, @Query("type") String type, @Query("changeType") String changeType);
}
