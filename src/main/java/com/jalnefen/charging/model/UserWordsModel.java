/*
 * Submits a user message, made of a type and a content string, through UserWordsApi. The server's
 * string reply or the error is passed to UserWordsPresenter. The request runs on the io scheduler
 * and the callbacks run on the main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.UserWordsApi;
import com.jalnefen.charging.presenter.UserWordsPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class UserWordsModel extends BaseModel<UserWordsApi>{

    /**
     * When this presenter is null, both outcomes are silently dropped.
     */
    private UserWordsPresenter userWordsPresenter;
    public UserWordsModel(UserWordsPresenter userWordsPresenter){
        super(UserWordsApi.class);
        this.userWordsPresenter = userWordsPresenter;
    }

    /**
     * 用户留言
     */
    public void onSubmit(String type, String content) {
        // This map is typed String to Object, unlike the string-only maps in the other models,
        // although both values put into it here are strings.
        Map<String,Object> params = new HashMap<>();
        params.put("type",type);
        params.put("content",content);
        // The full message content is written to the debug log.
        LogUtils.d("提交用户留言参数："+params.toString());
        api.onSubmit(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (userWordsPresenter != null){
                            userWordsPresenter.onSubmitFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> response) {
                        if (userWordsPresenter != null){
                            // The string from getData() is forwarded as is, even if it is null or
                            // empty.
                            userWordsPresenter.onSubmitSuccess(response.getData());
                        }
                    }
                });
    }
}
