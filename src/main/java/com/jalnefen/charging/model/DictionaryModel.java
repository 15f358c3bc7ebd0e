/*
 * Loads the dictionary entries of one type through DictionaryApi and returns them to the
 * DictionaryPresenter on the Android main thread, after subscribing on the io scheduler.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.DictionaryApi;
import com.jalnefen.charging.model.entity.Dictionary;
import com.jalnefen.charging.presenter.DictionaryPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DictionaryModel extends BaseModel<DictionaryApi> {
    private DictionaryPresenter userWordsPresenter;

    public DictionaryModel(DictionaryPresenter userWordsPresenter) {
        super(DictionaryApi.class);
        this.userWordsPresenter = userWordsPresenter;
    }

    /**
     * 获取字典类型参数
     * @param type 获取字典类型
     */

    public void getDictType(final String type) {
        LogUtils.d("获取字典类型参数：" + type);
        Observable<BaseResponse<List<Dictionary>>> observable = api.getDictType(type);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Dictionary>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        // A failure carries only code and message, not the type, so failures for
                        // different types look the same to the presenter.
                        if (userWordsPresenter != null) userWordsPresenter.onDictTypeFailed(code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<Dictionary>> response) {
                        if (userWordsPresenter != null) userWordsPresenter.onDictTypeSuccess(response.getData(), type);
                    }
                });
    }
}
