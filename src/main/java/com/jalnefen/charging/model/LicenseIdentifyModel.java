/*
 * Sends a vehicle-licence recognition result to the server for certification and hands the
 * server's verdict to a presenter. All the fields of a DriverInfo are copied into a flat string
 * map, logged, and posted on the IO scheduler. The outcome is delivered on the main thread through
 * one of two presenter callbacks, and nothing is cached locally.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.LicenceIdentifyApi;
import com.jalnefen.charging.model.entity.CarIdentificationResult;
import com.jalnefen.charging.model.entity.DriverInfo;
import com.jalnefen.charging.presenter.LicenseIdentifyPresenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class LicenseIdentifyModel extends BaseModel<LicenceIdentifyApi> {
    private LicenseIdentifyPresenter mPresenter;

    public LicenseIdentifyModel(LicenseIdentifyPresenter presenter) {
        super(LicenceIdentifyApi.class);
        mPresenter = presenter;
    }

    /**
     * info must not be null: the first put dereferences it. Each field is copied by its getter
     * without checks.
     */
    public void onLicenceIdentify(DriverInfo info) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", info.getUserId());
        params.put("account", info.getAccount());
        params.put("phone", info.getPhone());
        params.put("isColor", info.getIsColor());
        params.put("auditStatus", info.getAuditStatus());
        params.put("failureReason", info.getFailureReason());

        // These keys follow the recognition result's own field names, while the ones above are
        // account and audit fields; fields the getters return as null go into the HashMap as null
        // values.
        params.put("plate_num", info.getPlate_num());
        params.put("vehicle_type", info.getVehicle_type());
        params.put("owner", info.getOwner());
        params.put("use_character", info.getUse_character());
        params.put("addr", info.getAddr());
        params.put("model", info.getModel());
        params.put("vin", info.getVin());
        params.put("engine_num", info.getEngine_num());
        params.put("register_date", info.getRegister_date());
        params.put("issue_date", info.getIssue_date());
        params.put("request_id", info.getRequest_id());
        params.put("appproved_passenger_capacity", info.getAppproved_passenger_capacity());
        params.put("approved_load", info.getApproved_load());
        params.put("file_no", info.getFile_no());
        params.put("gross_mass", info.getGross_mass());
        params.put("inspection_record", info.getInspection_record());
        params.put("overall_dimension", info.getOverall_dimension());
        params.put("traction_mass", info.getTraction_mass());
        params.put("unladen_mass", info.getUnladen_mass());

        // The whole map is logged, including phone, owner and address.
        LogUtils.d("车辆认证参数" + params.toString());

        api.onLicenceIdentify(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CarIdentificationResult>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (mPresenter != null) {
                            mPresenter.onLicenceIdentifyFail(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<CarIdentificationResult> response) {
                        // The result is passed through unchanged and may be null; this model
                        // stores none of it.
                        if (mPresenter != null) {
                            mPresenter.onLicenceIdentifySuccess(response.getData());
                        }
                    }
                });
    }
}
