/*
 * Starts a charging session: onChangingStart sends order, record, port, station and pile
 * identifiers to a ChangingStartModel built with this presenter. The model reports back through
 * onChangingStartSuccess with a ChargingDeviceDetail or onChangingStartFail with a code and
 * message. Each forwards to the view only if it is not null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ChangingStartModel;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.presenter.view.ChangingStartView;

public class ChangingStartPresenter extends BasePresenter {

    private ChangingStartView view;
    private ChangingStartModel model;

    public ChangingStartPresenter(Context context,ChangingStartView view){
        super(context);
        this.view = view;
        model = new ChangingStartModel(this);
    }

    //开始充电
    public void onChangingStart(String orderNo,String recordId,String portId,String chargeStationId,String chargepileId){
        model.onChangingStart(orderNo,recordId,portId,chargeStationId,chargepileId);
    }

    //开始充电成功
    public void onChangingStartSuccess(ChargingDeviceDetail chargingDeviceDetail){
        if(view!=null){
            view.onChangingStartSuccess(chargingDeviceDetail);
        }
    }

    //开始充电失败
    public void onChangingStartFail(int code,String message){
        if(view!=null){
            view.onChangingStartFail(code,message);
        }
    }


}
