/*
 * Fetches the merchant list for one province, city and county and hands it to the
 * AreaDeptListPresenter. The three codes go into a string map that is logged and then sent through
 * the api proxy from BaseModel. The request runs on the io scheduler and its result comes back on
 * the main thread, as either getAreaDeptListSuccess with the response data or getAreaDeptListFail
 * with the code and message from BaseObserver.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.AreaDeptListApi;
import com.jalnefen.charging.model.entity.DeptInfo;
import com.jalnefen.charging.presenter.AreaDeptListPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域内商户列表Model
 */

public class AreaDeptListModel extends BaseModel<AreaDeptListApi> {

    /**
     * May be null; each callback checks it, and a null presenter means the result is dropped.
     */
    private AreaDeptListPresenter presenter;

    public AreaDeptListModel(AreaDeptListPresenter presenter) {
        super(AreaDeptListApi.class);
        this.presenter = presenter;
    }

    /**
     * @param provinceCode 省编号
     * @param cityCode
     * @param countyCode
     */
    public void getAreaDeptList(String provinceCode, String cityCode, String countyCode) {
        // HashMap accepts null values, so a missing code is still put under its key as null rather
        // than left out.
        Map<String, String> params = new HashMap<>();
        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        params.put("countyCode", countyCode);

        LogUtils.d("获取获取区域内商户列表参数：" + params.toString());
        // subscribeOn sends the call on the io scheduler and observeOn moves the callbacks to the
        // main thread, so the presenter may update views directly.
        api.getAreaDeptList(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DeptInfo>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) {
                            presenter.getAreaDeptListFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<DeptInfo>> t) {
                        if (presenter != null) {
                            // t.getData() is passed as is; this code does not check it for null or
                            // empty.
                            presenter.getAreaDeptListSuccess(t.getData());
                        }
                    }
                });

    }

}
