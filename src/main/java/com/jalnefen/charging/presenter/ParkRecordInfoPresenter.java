/*
 * Loads one parking record's details and its prepayment records through ParkRecordInfoModel, and
 * hands each outcome to ParkRecordInfoView. Both requests use the same pkRecordNo but are separate
 * calls, each with its own Success and Fail pair. Nothing here ties together the order in which
 * their results arrive. Callbacks are ignored when the view is null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.ParkRecordInfoModel;
import com.jalnefen.charging.model.entity.ParkRecord;
import com.jalnefen.charging.model.entity.PrePayRecord;
import com.jalnefen.charging.presenter.view.ParkRecordInfoView;

import java.util.List;

public class ParkRecordInfoPresenter extends BasePresenter{

    private ParkRecordInfoView view;
    private ParkRecordInfoModel model;

    public ParkRecordInfoPresenter(Context context, ParkRecordInfoView view) {
        super(context);
        this.view = view;
        model = new ParkRecordInfoModel(this);
    }

    public void getParkRecordInfo(String pkRecordNo) {
        model.getParkRecordInfo(pkRecordNo);
    }

    public void getPrePayRecordList(String pkRecordNo) {
        model.getPrePayRecordList(pkRecordNo);
    }

    public void onParkRecordInfoFail(int code, String message) {
        if (view != null) {
            view.onParkRecordInfoFail(code, message);
        }
    }

    public void onParkRecordInfoSuccess(ParkRecord parkRecord) {
        if (view != null) {
            view.onParkRecordInfoSuccess(parkRecord);
        }
    }

    public void onPrePayRecordListFail(int code, String message) {
        if (view != null) {
            view.onPrePayRecordListFail(code, message);
        }
    }

    /**
     * The list goes straight to the view, so an empty list arrives as a success, not a failure.
     */
    public void onPrePayRecordListSuccess(List<PrePayRecord> list) {
        if (view != null) {
            view.onPrePayRecordListSuccess(list);
        }
    }
}
