/*
 * Parameterless GET that returns the list of RegionArea entries wrapped in the standard reply.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.RegionArea;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface RegionAreaApi {

    @GET("app/region/areaList")
    Observable<BaseResponse<List<RegionArea>>> getAreaList();
}
