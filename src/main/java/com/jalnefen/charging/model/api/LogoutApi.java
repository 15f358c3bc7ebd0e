/*
 * Sends a GET with no parameters to log out. Unlike the log-off call, the reply carries a
 * UserEntity.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.UserEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface LogoutApi {
    //退出登录
    @GET("app/out")
    Observable<BaseResponse<UserEntity>> onLogout();

}
