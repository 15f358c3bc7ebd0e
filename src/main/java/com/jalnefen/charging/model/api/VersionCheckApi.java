/*
 * POST call with no body or parameters that returns VersionInfo in the standard reply.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.VersionInfo;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface VersionCheckApi {

    @POST("app/user/checkVersion")
    Observable<BaseResponse<VersionInfo>> checkVersion();
}
