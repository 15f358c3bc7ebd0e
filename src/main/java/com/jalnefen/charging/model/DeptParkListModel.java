/*
 * Fetches the parking lots that a card record covers, through DeptParkListApi, and passes them to
 * the DeptParkListPresenter given to the constructor. The request is subscribed on the RxJava io
 * scheduler and observed on the Android main thread, so getParkRangeListSuccess or
 * getParkRangeListFail runs on the UI thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.DeptParkListApi;
import com.jalnefen.charging.model.entity.ParkInfoOrg;
import com.jalnefen.charging.presenter.DeptParkListPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DeptParkListModel extends BaseModel<DeptParkListApi> {
    private DeptParkListPresenter presenter;

    public DeptParkListModel(DeptParkListPresenter presenter) {
        super(DeptParkListApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取查询多车场月卡/次卡详情(停车卡范围)参数
     */

    public void getParkRangeList(String logId) {
        // logId goes to the API unchanged, with no map and no checks on its value.
        LogUtils.d("获取查询多车场月卡/次卡详情(停车卡范围)参数：" + logId);
        Observable<BaseResponse<List<ParkInfoOrg>>> observable = api.getParkRangeList(logId);
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ParkInfoOrg>>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) presenter.getParkRangeListFail(code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<ParkInfoOrg>> response) {
                        if (presenter != null) {
                            // Reads getData rather than getRows as the coupon lists do; whatever
                            // it returns, null included, goes to the presenter without checks.
                            presenter.getParkRangeListSuccess(response.getData());
                        }
                    }
                });
    }
}
