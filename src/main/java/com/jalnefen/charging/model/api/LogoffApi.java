package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;

import e.a.l;

import retrofit2.http.GET;

/**
 * Logoff is a separate call from logout in LogoutApi.
 */
public interface LogoffApi {
    //注销登录
    @GET("app/logoff")
    l<BaseResponse<String>> onLogoff();

}
