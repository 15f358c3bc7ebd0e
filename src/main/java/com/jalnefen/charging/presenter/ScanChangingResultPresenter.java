/*
 * After a device code is scanned, fetches that device's details through ScanChangingResultModel.
 * It forwards either a ChargingDeviceDetail or an error code and message to
 * ScanChangingResultView. Results are dropped when the view is null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ScanChangingResultModel;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.presenter.view.ScanChangingResultView;

/**
 * 扫码充电之后，获取充电数据Presenter
 *
 */

public class ScanChangingResultPresenter extends BasePresenter{

    private ScanChangingResultView view;
    private ScanChangingResultModel model;

    public ScanChangingResultPresenter(Context context, ScanChangingResultView view) {
        super(context);
        this.view = view;
        model = new ScanChangingResultModel(this);
    }

    /**
     * deviceCode goes to the model as given; nothing here trims or validates it.
     */
    public void getChangingDeviceInfo(String deviceCode) {
        model.getChangingDeviceInfo(deviceCode);
    }

    public void onChangingDeviceInfoFail(int errorCode, String error) {
        if (view != null) {
            view.onChangingDeviceInfoFail(errorCode, error);
        }
    }

    public void onChangingDeviceInfoSuccess(ChargingDeviceDetail deviceDetail) {
        if (view != null) {
            view.onChangingDeviceInfoSuccess(deviceDetail);
        }
    }
}
