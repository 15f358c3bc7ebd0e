/*
 * Sends a payment-state record for a given record id and park type, and passes the server's String
 * reply, or the error code and sub-code, to RecordPayStatePresenter on the Android main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.RecordPayStateApi;
import com.jalnefen.charging.presenter.RecordPayStatePresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 记录支付状态
 */
public class RecordPayStateModel extends BaseModel<RecordPayStateApi> {
    private RecordPayStatePresenter presenter;

    public RecordPayStateModel(RecordPayStatePresenter presenter) {
        super(RecordPayStateApi.class);
        this.presenter = presenter;
    }

    /**
     * Both arguments go to the api call unchanged and in this order; the request itself runs on
     * the io scheduler.
     */
    public void onRecordPayState(String recodeId, String parkType) {
        api.onRecordPayState(recodeId, parkType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onErr(int code, String subCode) {
                        if (presenter != null) {
                            // Failure forwards code and subCode as received when a presenter is
                            // set.
                            presenter.onRecordPayStateFail(code, subCode);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> result) {
                        if (presenter != null) {
                            // The String data of the response is forwarded as received; the call
                            // is skipped when the presenter is null.
                            presenter.onRecordPayStateSuccess(result.getData());
                        }
                    }
                });
    }
}
