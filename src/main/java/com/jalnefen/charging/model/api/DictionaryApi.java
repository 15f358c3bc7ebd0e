/*
 * Fetches dictionary entries for one dict type, which Retrofit puts into the URL path. Retrofit
 * throws an exception for a null path value.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.Dictionary;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface DictionaryApi {

    //字典列表
    @GET("app/message/dictType/{dictType}")
    Observable<BaseResponse<List<Dictionary>>> getDictType(@Path("dictType") String dictType);
}
