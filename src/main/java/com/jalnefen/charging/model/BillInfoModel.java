/*
 * Loads the bill info list for one id and forwards it to BillInfoPresenter, requesting on the io
 * scheduler and calling back on the main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.BillInfoApi;
import com.jalnefen.charging.model.entity.BillInfo;
import com.jalnefen.charging.presenter.BillInfoPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class BillInfoModel extends BaseModel<BillInfoApi> {

    /**
     * May be null; each callback checks it, and a null presenter means the result is dropped.
     */
    private BillInfoPresenter presenter;

    public BillInfoModel(BillInfoPresenter presenter) {
        super(BillInfoApi.class);
        this.presenter = presenter;
    }

    /**
     * The id goes straight to the api without checks; the response data list goes to
     * getBillInfoListSuccess and any error to getBillInfoListFail with the code and message from
     * BaseObserver.
     */
    public void getBillInfoList(String id) {
        api.getBillInfoList(id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<BillInfo>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.getBillInfoListFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<BillInfo>> t) {
                        if (presenter != null) {
                            presenter.getBillInfoListSuccess(t.getData());
                        }
                    }
                });

    }

}
