/*
 * Fetches the home screen function entries for a type through HomeFunctionApi and reports them to
 * the HomeFunctionPresenter on the Android main thread, after subscribing on the io scheduler.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.model.api.HomeFunctionApi;
import com.jalnefen.charging.model.entity.HomeFunction;
import com.jalnefen.charging.presenter.HomeFunctionPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomeFunctionModel extends BaseModel<HomeFunctionApi> {
    private HomeFunctionPresenter presenter;

    public HomeFunctionModel(HomeFunctionPresenter presenter) {
        super(HomeFunctionApi.class);
        this.presenter = presenter;
    }

    /**
     * 首页功能模块参数
     *
     * @param type 类型
     */

    public void onFunctionList(String type) {
        // The second argument is always the literal "1.0.0". Callers supply only the type, so
        // changing that value means editing this line.
        Observable<BaseResponse<List<HomeFunction>>> observable = api.onFunctionList(type, "1.0.0");
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<HomeFunction>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        // The presenter gets only code and message, not the type, so with several
                        // types in flight a failure cannot be matched to its request.
                        if (presenter != null) presenter.onFunctionListFail(code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<HomeFunction>> response) {
                        // Unlike DictionaryModel, the type is not passed back with the data; only
                        // the list from getData is handed on.
                        if (presenter != null) presenter.onFunctionListSuccess(response.getData());
                    }
                });
    }
}
