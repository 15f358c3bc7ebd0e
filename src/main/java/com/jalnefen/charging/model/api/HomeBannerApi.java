/*
 * Fetches home page banners filtered by code and type, both sent as query parameters, and returns
 * a list of HomeBanner.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.HomeBanner;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomeBannerApi {
    //首页banner
    @GET("app/homePage/banner")
    Observable<BaseResponse<List<HomeBanner>>> onBannerList(@Query("code") String code, @Query("type") String type);

}
