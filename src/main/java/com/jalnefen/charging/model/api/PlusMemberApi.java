/*
 * Membership calls: fetch one user's PlusMember with the id in the path, read a boolean config
 * flag, and save membership fields from a map.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.PlusMember;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PlusMemberApi {

    /**
     * Retrofit URL-encodes userId into the path segment and rejects a null value.
     */
    @GET("app/member/info/{userId}")
    Observable<BaseResponse<PlusMember>> onPlusMember(@Path("userId") String userId);

    @GET("app/member/config")
    Observable<BaseResponse<Boolean>> onPlusMemberConfig();

    @POST("app/member/save")
    Observable<BaseResponse<String>> onPlusMemberSave(@Body Map<String, String> params);
}
