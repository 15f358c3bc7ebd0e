/*
 * Loads the home screen banner list through HomeBannerApi with the user's token and car code, and
 * hands the list or the error to the HomeBannerPresenter on the Android main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.HomeBannerApi;
import com.jalnefen.charging.model.entity.HomeBanner;
import com.jalnefen.charging.presenter.HomeBannerPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomeBannerModel extends BaseModel<HomeBannerApi> {
    private HomeBannerPresenter presenter;

    public HomeBannerModel(HomeBannerPresenter presenter) {
        super(HomeBannerApi.class);
        this.presenter = presenter;
    }

    /**
     * 轮播图参数
     *
     * @param token   用户token
     * @param carCode 用户carCode
     */

    public void onBannerList(String token, String carCode) {
        // token and carCode go to the API as separate arguments, with no map, and unlike most
        // models here nothing is logged before the call.
        Observable<BaseResponse<List<HomeBanner>>> observable = api.onBannerList(token, carCode);
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<HomeBanner>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) presenter.onBannerListFail(code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<HomeBanner>> response) {
                        // Passes getData as is, so a null list reaches the presenter unchanged.
                        if (presenter != null) presenter.onBannerListSuccess(response.getData());
                    }
                });
    }
}
