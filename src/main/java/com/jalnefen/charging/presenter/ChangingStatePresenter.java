/*
 * Queries the state of a charging session through a ChangingStateModel built with this presenter.
 * It uses the same five kinds of identifiers as the start and stop requests. The answer comes back
 * as a ChargingState through onChangingStateSuccess, or as a code and message through
 * onChangingStateFail, and each is passed on only when the view is not null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ChangingStateModel;
import com.jalnefen.charging.model.entity.ChargingState;
import com.jalnefen.charging.presenter.view.ChangingStateView;

public class ChangingStatePresenter extends BasePresenter {

    private ChangingStateView view;
    private ChangingStateModel model;

    public ChangingStatePresenter(Context context,ChangingStateView view){
        super(context);
        this.view = view;
        model = new ChangingStateModel(this);
    }

    //充电状态信息
    public void onChangingState(String orderNo,String recordId,String portId,String chargeStationId,String chargepileId){
        model.onChangingState(orderNo,recordId,portId,chargeStationId,chargepileId);
    }

    //充电状态信息成功
    public void onChangingStateSuccess(ChargingState chargingState){
        if(view!=null){
            view.onChangingStateSuccess(chargingState);
        }
    }

    //充电状态信息失败
    public void onChangingStateFail(int code, String message){
        if(view!=null){
            view.onChangingStateFail(code,message);
        }
    }

}
