package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;

import e.a.l;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Raw BaseResponse; no payload type is mapped.
 */
public interface ForgetPwdApi {
    //忘记密码
    @POST("app/user/forgetPwd")
    l<BaseResponse> onForgetPwd(@Body Map<String, String> params);
}
