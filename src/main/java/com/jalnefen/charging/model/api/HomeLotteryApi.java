/*
 * Asks, with no parameters, for the valid lottery activity, which comes back as a single
 * ActivityValidEntity.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.ActivityValidEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface HomeLotteryApi {
    //有效的抽奖活动
    @GET("app/activity/condition/lottery")
    Observable<BaseResponse<ActivityValidEntity>> onValidActivity();
}
