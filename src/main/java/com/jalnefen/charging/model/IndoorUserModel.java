/*
 * Handles owner checks and owner applications for a car park through IndoorUserApi.
 * getIndoorVerify asks whether a car number, with its colour flag, is verified at a park and
 * returns an IndoorVerify. onIndoorUser submits an application built from an IndoorUser. Both
 * subscribe on the io scheduler and report to the IndoorUserPresenter on the Android main thread.
 * They share only the presenter and the api.
 */
package com.jalnefen.charging.model;

import com.jalnefen.charging.http.BaseObserver;
import com.jalnefen.charging.http.response.BaseResponse;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.api.IndoorUserApi;
import com.jalnefen.charging.model.entity.IndoorUser;
import com.jalnefen.charging.model.entity.IndoorVerify;
import com.jalnefen.charging.presenter.IndoorUserPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class IndoorUserModel extends BaseModel<IndoorUserApi> {
    private IndoorUserPresenter presenter;

    public IndoorUserModel(IndoorUserPresenter presenter) {
        super(IndoorUserApi.class);
        this.presenter = presenter;
    }

    /**
     * 获取业主验证参数
     *
     * @param strParkId    停车场ID
     * @param strCarNumber 车牌号
     */

    public void getIndoorVerify(String strParkId, String strCarNumber, String isColor) {
        // This map only feeds the log line; the API gets the three values as separate arguments,
        // so a key added here would not be sent.
        Map<String, String> params = new HashMap<>();
        params.put("parkId", strParkId);
        params.put("carNumber", strCarNumber);
        params.put("isColor", isColor);
        LogUtils.d("获取业主验证参数：" + params.toString());
        // Argument order parkId, carNumber, isColor must match the api method's parameters; all
        // three are Strings, so a swap would still compile.
        Observable<BaseResponse<IndoorVerify>> observable = api.getIndoorVerify(strParkId, strCarNumber, isColor);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<IndoorVerify>() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) presenter.onIndoorVerifyFailed(code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<IndoorVerify> response) {
                        // The IndoorVerify from getData goes to the presenter unchecked.
                        if (presenter != null) presenter.onIndoorVerifySuccess(response.getData());
                    }
                });
    }

    /**
     * 提交业主申请参数
     *  @param user 业主信息
     */

    public void onIndoorUser(IndoorUser user) {
        // user must not be null; fourteen keys are filled from its getters, and a null getter
        // value stays as a null entry because HashMap allows it.
        Map<String, String> params = new HashMap<>();
        params.put("parkId", user.getParkId());
        params.put("name", user.getName());
        params.put("tel", user.getTel());
        params.put("type", user.getType());
        params.put("address", user.getAddress());
        params.put("buildNumber", user.getBuildNumber());
        params.put("isFixed", user.getIsFixed());
        params.put("lotNumber", user.getLotNumber());
        params.put("familyName", user.getFamilyName());
        params.put("familyTel", user.getFamilyTel());
        params.put("familyRelation", user.getFamilyRelation());
        params.put("lotType", user.getLotType());
        params.put("carNumber", user.getCarNumber());
        params.put("isColor", user.getIsColor());
        LogUtils.d("提交业主申请参数：" + params.toString());
        // Sent as one map, unlike getIndoorVerify's separate arguments.
        Observable<BaseResponse> observable = api.onIndoorUser(params);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onErr(int code, String msg) {
                        if (presenter != null) presenter.onIndoorUserFailed(code, msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse response) {
                        // Success carries no data; only the fact that the call succeeded is
                        // reported.
                        if (presenter != null) presenter.onIndoorUserSuccess();
                    }
                });
    }
}
