/*
 * Fetches a parking record's billing detail and its list of prepayment records by record number,
 * passing each outcome to the ParkRecordInfoPresenter supplied at construction. The record number
 * is the only argument of each api call. Both requests subscribe on the io scheduler and observe
 * on the Android main thread, so presenter methods run on the UI thread. Each callback is skipped
 * when the presenter is null. The two calls share no state besides the presenter and can be issued
 * in either order.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.ParkRecordInfoApi;
import com.jalnefen.charging.model.entity.ParkRecord;
import com.jalnefen.charging.model.entity.PrePayRecord;
import com.jalnefen.charging.presenter.ParkRecordInfoPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkRecordInfoModel extends BaseModel<ParkRecordInfoApi> {
    /**
     * Target of all four callbacks; when null, both requests still run but their results are
     * dropped.
     */
    private ParkRecordInfoPresenter parkRecordPresenter;

    public ParkRecordInfoModel(ParkRecordInfoPresenter parkRecordPresenter) {
        super(ParkRecordInfoApi.class);
        this.parkRecordPresenter = parkRecordPresenter;
    }

    /**
     * 获取停车计费详情
     */
    public void getParkRecordInfo(String pkRecordNo) {
        Map<String, String> param = new HashMap<>();
        LogUtils.d("停车记录参数详情：" + param.toString());
        // pkRecordNo is passed to the api unchanged, with no null or empty check.
        api.getParkRecordInfo(pkRecordNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ParkRecord>() {
                    @Override
                    protected void onErr(int code, String subCode) {
                        if (parkRecordPresenter != null) {
                            parkRecordPresenter.onParkRecordInfoFail(code, subCode);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<ParkRecord> result) {
                        if (parkRecordPresenter != null) {
                            // Delivers the ParkRecord from the response data field as received.
                            parkRecordPresenter.onParkRecordInfoSuccess(result.getData());
                        }
                    }
                });
    }

    /**
     * 获取停车预支付记录列表
     */
    public void getPrePayRecordList(String pkRecordNo) {
        Map<String, String> param = new HashMap<>();
        LogUtils.d("停车预支付详情参数：" + param.toString());
        // Same record number and threading as getParkRecordInfo, but the response data is a list
        // of PrePayRecord.
        api.getPrePayRecordList(pkRecordNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<PrePayRecord>>() {
                    @Override
                    protected void onErr(int code, String subCode) {
                        if (parkRecordPresenter != null) {
                            parkRecordPresenter.onPrePayRecordListFail(code, subCode);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<PrePayRecord>> result) {
                        if (parkRecordPresenter != null) {
                            // The prepayment list from the data field goes to the presenter
                            // unchanged.
                            parkRecordPresenter.onPrePayRecordListSuccess(result.getData());
                        }
                    }
                });
    }
}
