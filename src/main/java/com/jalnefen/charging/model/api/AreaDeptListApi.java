/*
 * Declares one POST call that sends a String map as the request body and gets back a list of
 * DeptInfo inside BaseResponse.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.DeptInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AreaDeptListApi {
    //获取更多片区信息
    @POST("app/coupon/multiCardDeptInfoList")
    Observable<BaseResponse<List<DeptInfo>>> getAreaDeptList(@Body Map<String, String> params);
}
