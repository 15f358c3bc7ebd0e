/*
 * Loads the list of preset quick-charge amounts and gives it to the presenter as a string array.
 * The call takes no parameters, runs on the IO scheduler and reports on the Android main thread;
 * failures go to a separate callback with the code and message.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.ChangingFastAmountListApi;
import com.jalnefen.charging.presenter.ChangingFastAmountPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ChangingFastAmountModel extends BaseModel<ChangingFastAmountListApi> {
    private ChangingFastAmountPresenter presenter;

    public ChangingFastAmountModel(ChangingFastAmountPresenter presenter) {
        super(ChangingFastAmountListApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取快捷充电金额列表
     */
    public void onChangingFastAmountList() {
        api.onChangingFastAmountList()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String[]>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.onChangingFastAmountListFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String[]> response) {
                        if (presenter != null) {
                            // While the presenter is null, the list is dropped.
                            presenter.onChangingFastAmountListSuccess(response.getData());
                        }
                    }
                });
    }
}
