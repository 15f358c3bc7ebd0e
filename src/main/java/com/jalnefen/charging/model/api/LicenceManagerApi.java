/*
 * Lists a user's plates, and binds or unbinds a plate. Bind and unbind take the same three
 * arguments, and both return UserInfo.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.model.entity.UserInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Bind and unbind are POSTs with every argument in the query string and no body. A null argument
 * drops that parameter.
 */
public interface LicenceManagerApi {
    //查看车牌
    @GET("app/user/car/list")
    Observable<BaseResponse<List<UserCar>>> onUserCarList(@Query("userId") String userId);

    //车牌绑定
    @POST("app/user/bind")
    Observable<BaseResponse<UserInfo>> onSubmit(@Query("carNo") String carNo, @Query("colorType") String colorType
            , @Query("carNormalType") String carNormalType);

    //车牌解绑
    @POST("app/user/unbound")
    Observable<BaseResponse<UserInfo>> onUnbind(@Query("carNo") String carNo, @Query("colorType") String colorType
            , @Query("carNormalType") String carNormalType);
}
