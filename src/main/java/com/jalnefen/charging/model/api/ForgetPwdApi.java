/*
 * Posts a String map to reset a password. The reply is a raw BaseResponse with no typed data.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ForgetPwdApi {
    //忘记密码
    @POST("app/user/forgetPwd")
    Observable<BaseResponse> onForgetPwd(@Body Map<String, String> params);
}
