/*
 * Loads one charging record's detail by record id: getChangingRecordInfo asks a
 * ChangingRecordInfoModel that holds this presenter. The model answers through
 * getChangingRecordInfoSuccess with a ChargingRecord or getChangingRecordInfoFail with a code and
 * message. Both forward to the view only when it is not null; despite their get prefix they are
 * callbacks, not requests.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ChangingRecordInfoModel;
import com.jalnefen.charging.model.entity.ChargingRecord;
import com.jalnefen.charging.presenter.view.ChangingRecordInfoView;

public class ChangingRecordInfoPresenter extends BasePresenter {
    private ChangingRecordInfoView view;
    private ChangingRecordInfoModel model;

    public ChangingRecordInfoPresenter(Context context,ChangingRecordInfoView view){
        super(context);
        this.view = view;
        model = new ChangingRecordInfoModel(this);
    }

    //充电记录详细信息
    public void getChangingRecordInfo(String recordId){
        model.getChangingRecordInfo(recordId);
    }

    //充电记录详细信息成功
    public void getChangingRecordInfoSuccess(ChargingRecord record){
        if(view!=null){
            view.getChangingRecordInfoSuccess(record);
        }
    }

    //充电记录详细信息失败
    public void getChangingRecordInfoFail(int code, String message){
        if(view!=null){
            view.getChangingRecordInfoFail(code,message);
        }
    }
}
