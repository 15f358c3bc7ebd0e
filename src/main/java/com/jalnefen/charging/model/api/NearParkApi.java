/*
 * Finds parks nearby by location, finds nearby monthly-pass parks, searches parks, and fetches one
 * park's charging rules.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.model.entity.Rule;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The three list calls each post a String map and each return a list of ParkInfoOrg.
 */
public interface NearParkApi {


    //获取经纬度附近停车场信息列表
    @POST("app/park/lngAndLatList")
    Observable<BaseResponse<List<ParkInfoOrg>>> getNearParkList(@Body Map<String, String> nearParkMap);

    //获取经纬度附近包月信息列表
    @POST("app/park/month/list")
    Observable<BaseResponse<List<ParkInfoOrg>>> getMonthParkInfo(@Body Map<String, String> monthParkMap);

    /**
     * Search uses the same request and item types as the nearby lists. The rule lookup instead
     * puts parkId in the path, where a null value makes Retrofit throw.
     */
    @POST("app/park/list")
    Observable<BaseResponse<List<ParkInfoOrg>>> getSearchParkInfo(@Body Map<String, String> map);

    //计费规则
    @GET("app/park/rules/{parkId}")
    Observable<BaseResponse<List<Rule>>> getRuleList(@Path("parkId") String parkId);

}
