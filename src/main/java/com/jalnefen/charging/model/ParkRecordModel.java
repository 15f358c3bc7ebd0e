/*
 * Loads the user's parking records one page at a time, filtered by a status code, and routes each
 * result to first-page or later-page callbacks on ParkRecordPresenter. The page number decides the
 * route: page 1 goes to onSuccess or onFail, and any other page goes to onMoreSuccess or
 * onMoreFail. The request runs on the io scheduler and is observed on the Android main thread.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ParkRecordApi;
import com.jalnefen.charging.model.entity.ParkRecord;
import com.jalnefen.charging.presenter.ParkRecordPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 停车业务相关接口
 */
public class ParkRecordModel extends BaseModel<ParkRecordApi> {
    /**
     * Receives the paged results; when it is null, responses are discarded.
     */
    private ParkRecordPresenter parkRecordPresenter;

    public ParkRecordModel(ParkRecordPresenter parkRecordPresenter) {
        super(ParkRecordApi.class);
        this.parkRecordPresenter = parkRecordPresenter;
    }

    /**
     * 获取停车记录（分页版）
     */
    public void getParkRecord(int voStatus, final int pageNum) {
        // The request map holds only strings, so voStatus and pageNum are converted with
        // String.valueOf.
        Map<String, String> params = new HashMap<>();
        params.put("voStatus", String.valueOf(voStatus));
        params.put("pageNum", String.valueOf(pageNum));
        // Page size is fixed at 20; callers cannot change it.
        params.put("pageSize", String.valueOf(20));
        LogUtils.d("停车记录参数(分页)：" + params.toString());

        api.getParkRecord(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ParkRecord>>() {
                    @Override
                    protected void onErr(int code, String subCode) {
                        if (parkRecordPresenter != null) {
                            // Only pageNum 1 counts as the first page; any other value, including
                            // 0 or a negative number, takes the load-more branch, for example
                            // pageNum 2 reports through onMoreFail.
                            if (pageNum == 1) {
                                parkRecordPresenter.onFail(code, subCode);
                            } else {
                                parkRecordPresenter.onMoreFail(code, subCode);
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<ParkRecord>> result) {
                        if (parkRecordPresenter != null) {
                            if (pageNum == 1) {
                                // Paged responses are read through getRows and getTotal rather
                                // than getData, and both are passed to the presenter.
                                parkRecordPresenter.onSuccess(result.getRows(), result.getTotal());
                            } else {
                                parkRecordPresenter.onMoreSuccess(result.getRows(), result.getTotal());
                            }

                        }
                    }
                });
    }
}
