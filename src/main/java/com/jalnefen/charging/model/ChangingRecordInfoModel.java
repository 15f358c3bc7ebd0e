/*
 * Fetches one charging record by its id and passes the record or the error back to the presenter
 * given at construction. The request comes from the api field inherited from BaseModel and runs on
 * RxJava's io scheduler. Its outcome arrives on the Android main thread through BaseObserver's
 * success or error hook.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ChangingRecordInfoApi;
import com.jalnefen.charging.model.entity.ChargingRecord;
import com.jalnefen.charging.presenter.ChangingRecordInfoPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ChangingRecordInfoModel extends BaseModel<ChangingRecordInfoApi> {
    private ChangingRecordInfoPresenter presenter;

    /**
     * Passes the api interface class up to BaseModel. The api field used below is inherited, not
     * declared here.
     */
    public ChangingRecordInfoModel(ChangingRecordInfoPresenter presenter) {
        super(ChangingRecordInfoApi.class);
        this.presenter = presenter;
    }

    public void getChangingRecordInfo(String recordId) {
        LogUtils.d("获取充电记录详情参数：recodeId=" + recordId);
        api.getChangingRecordInfo(recordId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChargingRecord>() {
                    @Override
                    protected void onSuccess(BaseResponse<ChargingRecord> response) {
                        // If no presenter was supplied, the response is dropped silently instead
                        // of causing a NullPointerException.
                        if (presenter != null) {
                            // Only the data part of the response reaches the presenter; any other
                            // BaseResponse fields stop here.
                            presenter.getChangingRecordInfoSuccess(response.getData());
                        }

                    }

                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.getChangingRecordInfoFail(code, msg);
                        }

                    }
                });

    }
}
