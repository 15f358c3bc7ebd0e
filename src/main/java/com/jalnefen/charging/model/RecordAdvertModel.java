/*
 * Reports an advert view or click by copying the fields of an AdvertRecord, plus the current
 * user's id and phone, into a string map and sending it through api. The record's own stsType
 * value is passed along without inspection. The request runs on the io scheduler. If the presenter
 * is non-null, it is told of success or failure on the Android main thread.
 */
package com.jalnefen.charging.model;

import android.text.TextUtils;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.RecordAdvertApi;
import com.jalnefen.charging.model.entity.AdvertRecord;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.presenter.RecordAdvertPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录广告点击量
 */
public class RecordAdvertModel extends BaseModel<RecordAdvertApi> {
    /**
     * Receives the outcome of each report; may be null.
     */
    private RecordAdvertPresenter presenter;

    public RecordAdvertModel(RecordAdvertPresenter presenter) {
        super(RecordAdvertApi.class);
        this.presenter = presenter;
    }

    /**
     * 点击量浏览量用户统计
     */
    public void onRecordAdvert(AdvertRecord advertRecord) {
        Map<String, String> param = new HashMap<>();
        param.put("businessType", advertRecord.getBusinessType());
        // advertId is the only field read through toString, so the record must have a non-null
        // advertId; the other getters are stored as returned, and HashMap accepts null values.
        param.put("advertId", advertRecord.getAdvertId().toString());
        param.put("advertType", advertRecord.getAdvertType());
        param.put("advertTitle", advertRecord.getAdvertTitle());
        param.put("provinceCode", advertRecord.getProvinceCode());
        param.put("cityCode", advertRecord.getCityCode());
        param.put("countyCode", advertRecord.getCountyCode());
        param.put("provinceName", advertRecord.getProvinceName());
        param.put("cityName", advertRecord.getCityName());
        param.put("countyName", advertRecord.getCountyName());
        param.put("advertSource", advertRecord.getAdvertSource());
        param.put("deptId", advertRecord.getDeptId());
        param.put("deptName", advertRecord.getDeptName());
        param.put("stationId", advertRecord.getStationId());
        param.put("stationName", advertRecord.getStationName());
        // User id and phone come from Me.info() rather than the record, and null or empty values
        // are sent as empty strings.
        param.put("userId", TextUtils.isEmpty(Me.info().id) ? "" : Me.info().id);
        param.put("userPhone", TextUtils.isEmpty(Me.info().phone) ? "" :Me.info().phone);
        // stsType is copied as is; this code does not check its value.
        param.put("stsType", advertRecord.getStsType());

        LogUtils.d("浏览量点击量伤上传参数："+ param.toString());

        api.onRecordAdvert(param)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onErr(int code, String subCode) {
                        if (presenter != null) {
                            // Failure passes the error code and sub-code through unchanged.
                            presenter.onRecordAdvertFail(code, subCode);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<String> result) {
                        if (presenter != null) {
                            // Success is reported without data; the String payload is not read.
                            presenter.onRecordAdvertSuccess();
                        }
                    }
                });
    }
}
