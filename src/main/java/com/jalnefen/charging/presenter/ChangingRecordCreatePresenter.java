/*
 * Runs two requests through a ChangingRecordCreateModel: creating a charging record, then creating
 * an order for it. onCreateChargingRecord hands the device detail, car, payment sum and prepaid
 * discount to the model. The ChargingRecord delivered through onCreateChargingRecordSuccess is the
 * kind of value onCreateOrder takes. Results reach the view only if it is not null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ChangingRecordCreateModel;
import com.jalnefen.charging.model.entity.CalculatePrepaidDiscount;
import com.jalnefen.charging.model.entity.ChargingDeviceDetail;
import com.jalnefen.charging.model.entity.ChargingRecord;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.presenter.view.ChangingRecordCreateView;
import com.google.gson.JsonObject;

public class ChangingRecordCreatePresenter extends BasePresenter {
    private ChangingRecordCreateView view;
    private ChangingRecordCreateModel model;

    public ChangingRecordCreatePresenter(Context context,ChangingRecordCreateView view){
        super(context);
        this.view = view;
        model = new ChangingRecordCreateModel(this);
    }

    //创建充电记录
    public void onCreateChargingRecord(ChargingDeviceDetail detail, UserCar userCar, String paysum, CalculatePrepaidDiscount prepaidDiscount){
        model.onCreateChargingRecord(detail,userCar,paysum,prepaidDiscount);
    }

    //创建充电记录成功
    public void onCreateChargingRecordSuccess(ChargingRecord chargingRecord){
        if(view!=null){
            view.onCreateChargingRecordSuccess(chargingRecord);
        }
    }

    //创建充电记录失败
    public void onCreateChargingRecordFail(int code,String message){
        if(view!=null){
            view.onCreateChargingRecordFail(code,message);
        }
    }

    //创建订单
    public void onCreateOrder(ChargingRecord record,String method){
        // method is passed as a plain string; on success the view gets the pay information as a
        // Gson JsonObject, which is not parsed here.
        model.onCreateOrder(record,method);
    }

    //创建订单成功
    public void onCreateOrderSuccess(JsonObject payInfo){
        if(view!=null){
            view.onCreateOrderSuccess(payInfo);
        }
    }

    //创建订单失败
    public void onCreateOrderFail(int code,String message){
        if(view!=null){
            view.onCreateOrderFail(code,message);
        }
    }
}
