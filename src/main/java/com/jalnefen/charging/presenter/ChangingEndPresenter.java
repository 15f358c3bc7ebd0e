/*
 * Stops a charging session: onChangingStop sends five identifiers to a ChangingEndModel built with
 * this presenter. The model's result returns through onChangingStopSuccess with a
 * ChargingDeviceDetail or onChangingStopFail with a code and message, each passed to the view only
 * if it is not null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ChangingEndModel;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.presenter.view.ChangingEndView;

public class ChangingEndPresenter extends BasePresenter {

    private ChangingEndView view;
    private ChangingEndModel model;

    public ChangingEndPresenter(Context context,ChangingEndView view){
        super(context);
        this.view = view;
        model = new ChangingEndModel(this);
    }

    //结束充电
    public void onChangingStop(String orderNo,String recodeId,String portId,String chargeStationId,String chargepileId){
        // Takes the same five kinds of identifiers as the start and state requests.
        model.onChangingStop(orderNo,recodeId,portId,chargeStationId,chargepileId);
    }

    //结束充电成功
    public void onChangingStopSuccess(ChargingDeviceDetail chargingDeviceDetail){
        if(view!=null){
            view.onChangingStopSuccess(chargingDeviceDetail);
        }
    }

    //结束充电失败
    public void onChangingStopFail(int code,String message){
        if(view!=null){
            view.onChangingStopFail(code,message);
        }
    }
}
