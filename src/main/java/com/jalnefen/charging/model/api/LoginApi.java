/*
 * Handles login and registration.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.UserEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Both calls post a String map and return UserEntity.
 */
public interface LoginApi {
    @POST("app/login")
    Observable<BaseResponse<UserEntity>> onLogin(@Body Map<String, String> params);

    /**
     * Registration uses the same request and response types as login; only the path differs.
     */
    @POST("app/register")
    Observable<BaseResponse<UserEntity>> onRegister(@Body Map<String, String> params);

}
