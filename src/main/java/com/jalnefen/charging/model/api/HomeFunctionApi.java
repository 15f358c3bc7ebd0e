/*
 * Fetches home page function icons for a type and a version, passed as query parameters, and
 * returns a list of HomeFunction.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.HomeFunction;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomeFunctionApi {
    //首页功能
    @GET("app/homePage/icon")
    Observable<BaseResponse<List<HomeFunction>>> onFunctionList(@Query("type") String type, @Query("version") String version);
}
