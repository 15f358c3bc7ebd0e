/*
 * PUT call that sends user fields as the body and gets the resulting UserInfo back.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.UserInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface UpdateUserInfoApi {

    @PUT("app/user")
    Observable<BaseResponse<UserInfo>> onUpdateUser(@Body Map<String, String> params);
}
