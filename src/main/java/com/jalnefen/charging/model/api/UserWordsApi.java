/*
 * POST call that submits a message from a body map whose values may be of mixed types.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserWordsApi {
    @POST("app/message/add")
    Observable<BaseResponse<String>> onSubmit(@Body Map<String, Object> params);
}
