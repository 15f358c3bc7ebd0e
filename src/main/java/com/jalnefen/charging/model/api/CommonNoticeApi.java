/*
 * Handles the notice inbox: a paged list per user, mark one notice read by PUT, mark all read, and
 * check whether any unread notice exists.
 */
package com.jalnefen.charging.model.api;

import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.entity.CommonNotice;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Every argument here is a query parameter. editNotice sends noticeId and userId in the URL and
 * has no body even though it uses PUT.
 */
public interface CommonNoticeApi {

    //消息列表
    @GET("app/notice/list")
    Observable<BaseResponse<List<CommonNotice>>> getNotice(@Query("userId") String userId, @Query("pageNum") String pageNum, @Query("pageSize") String pageSize);

    //标记已读
    @PUT("app/notice")
    Observable<BaseResponse<String>> editNotice(@Query("noticeId") String noticeId, @Query("userId") String userId);

    //标记全部已读
    @GET("app/notice/batchRemove")
    Observable<BaseResponse<String>> editNoticeList(@Query("userId") String userId);

    /**
     * Returns a Boolean flag for the user inside BaseResponse, not a count.
     */
    @GET("app/notice/judgeNotice")
    Observable<BaseResponse<Boolean>> onNoRead(@Query("userId") String userId);
}
