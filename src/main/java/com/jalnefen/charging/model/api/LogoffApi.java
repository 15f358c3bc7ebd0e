/*
 * Sends a GET with no parameters to log off and gets back a String.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface LogoffApi {
    //注销登录
    @GET("app/logoff")
    Observable<BaseResponse<String>> onLogoff();

}
