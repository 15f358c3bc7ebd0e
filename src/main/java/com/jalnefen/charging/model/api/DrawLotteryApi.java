/*
 * Loads an activity by id, then draws the lottery for the same id. Both calls put activityId into
 * the path, and the draw uses PUT and returns only a String.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ActivityEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DrawLotteryApi {
    //获取活动详情
    @GET("app/activity/info/{activityId}")
    Observable<BaseResponse<ActivityEntity>> getActivityInfo(@Path("activityId") String activityId);

    //开始抽奖
    @PUT("app/activity/lottery/{activityId}")
    Observable<BaseResponse<String>> onDrawLottery(@Path("activityId") String activityId);
}
