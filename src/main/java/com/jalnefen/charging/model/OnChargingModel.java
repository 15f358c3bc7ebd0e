/*
 * Fetches the current charging state with no request parameters and hands either the
 * ChargingEntity or the error code and message to the presenter on the Android main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.OnChargingApi;
import com.jalnefen.charging.model.entity.ChargingEntity;
import com.jalnefen.charging.presenter.OnChargingPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class OnChargingModel extends BaseModel<OnChargingApi> {
    /**
     * Both callbacks check this for null, so any result that arrives while it is null is dropped.
     */
    private OnChargingPresenter presenter;

    public OnChargingModel(OnChargingPresenter presenter) {
        super(OnChargingApi.class);
        this.presenter = presenter;
    }

    public void OnCharging() {
        // The request subscribes on the IO scheduler and its callbacks run on the main thread; no
        // arguments are sent with it.
        api.onCharging()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChargingEntity>() {
                    @Override
                    protected void onErr(int errCode, String msg) {
                        if (presenter != null) {
                            presenter.onChargingFail(errCode, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<ChargingEntity> response) {
                        if (presenter != null) {
                            // Only response.getData() reaches the presenter; no other part of the
                            // response is read here.
                            presenter.onChargingSuccess(response.getData());
                        }
                    }
                });
    }
}
