/*
 * Asks the server to send a verification code to a phone number through SendCodeApi and tells
 * SendCodePresenter whether the request succeeded. The phone number, type and changeType go to the
 * API as separate arguments, not as a map. The request runs on the io scheduler and the result is
 * handled on the main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.SendCodeApi;
import com.jalnefen.charging.presenter.SendCodePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SendCodeModel extends BaseModel<SendCodeApi>{

    private SendCodePresenter presenter;
    public SendCodeModel(SendCodePresenter presenter){
        super(SendCodeApi.class);
        this.presenter = presenter;
    }

    public void sendCode(String phoneNum, String type, String changeType){
        // The phone number, type and changeType are all written to the debug log.
        LogUtils.d("获取验证码参数：phone="+ phoneNum+",type="+type+",changeType="+changeType);
        api.sendMsg(phoneNum, type, changeType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                             @Override
                             protected void onErr(int code, String msg) {
                                 if (presenter != null){
                                     presenter.onSendCodeFailed(code,msg);
                                 }
                             }

                             @Override
                             protected void onSuccess(BaseResponse response) {
                                 if (presenter != null){
                                     // The presenter only learns that the code was sent; nothing
                                     // from the response is passed on.
                                     presenter.onSendCodeSuccess();
                                 }
                             }
                         });
    }
}
