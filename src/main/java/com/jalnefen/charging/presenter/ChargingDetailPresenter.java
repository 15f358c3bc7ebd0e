/*
 * Fetches the detail of one park by parkId through a ChargingDetailModel built with this
 * presenter. The model returns a ChargingPile via onChargingDetailSuccess or a code and message
 * via onChargingDetailFail, and both are passed to the view only if it is not null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ChargingDetailModel;
import com.jalnefen.charging.model.entity.ChargingPile;
import com.jalnefen.charging.presenter.view.ChargingDetailView;

public class ChargingDetailPresenter extends BasePresenter {

    private ChargingDetailView view;
    private ChargingDetailModel model;

    public ChargingDetailPresenter(Context context,ChargingDetailView view){
        super(context);
        this.view = view;
        model = new ChargingDetailModel(this);
    }

    //设备详情
    public void onChargingDetail(String parkId){
        model.onChargingDetail(parkId);
    }

    //设备详情成功
    public void onChargingDetailSuccess(ChargingPile chargingPile){
        if(view!=null){
            view.onChargingDetailSuccess(chargingPile);
        }
    }

    //设备详情失败
    public void onChargingDetailFail(int code, String message){
        if(view!=null){
            view.onChargingDetailFail(code,message);
        }
    }

}
