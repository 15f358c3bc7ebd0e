/*
 * Asks HomeLotteryApi for the currently valid activity, with no parameters, and passes the
 * ActivityValidEntity or the error to the HomeLotteryPresenter on the Android main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.HomeLotteryApi;
import com.jalnefen.charging.model.entity.ActivityValidEntity;
import com.jalnefen.charging.presenter.HomeLotteryPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HomeLotteryModel extends BaseModel<HomeLotteryApi> {
    private HomeLotteryPresenter presenter;

    public HomeLotteryModel(HomeLotteryPresenter presenter) {
        super(HomeLotteryApi.class);
        this.presenter = presenter;
    }
    /**
     * 获取有效活动参数
     */

    public void onValidActivity(){
        Observable<BaseResponse<ActivityValidEntity>> observable = api.onValidActivity();
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActivityValidEntity>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) presenter.onValidActivityFail(code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<ActivityValidEntity> response) {
                        if (presenter != null) {
                            // Whatever getData returns, null included, goes to the presenter
                            // unchecked.
                            presenter.onValidActivitySuccess(response.getData());
                        }
                    }
                });
    }
}
