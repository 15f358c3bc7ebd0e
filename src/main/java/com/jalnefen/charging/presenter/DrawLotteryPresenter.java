/*
 * Runs two activity requests through one DrawLotteryModel, a draw and an activity-info lookup,
 * each with its own success and fail callback that forwards to a DrawLotteryView.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.DrawLotteryModel;
import com.jalnefen.charging.model.entity.ActivityEntity;
import com.jalnefen.charging.presenter.view.DrawLotteryView;

public class DrawLotteryPresenter extends BasePresenter {

    private DrawLotteryView view;
    private DrawLotteryModel model;

    public DrawLotteryPresenter(Context context, DrawLotteryView view) {
        super(context);
        this.view = view;
        // The model holds this presenter as its way back; both request pairs share it and the one
        // view.
        model = new DrawLotteryModel(this);
    }

    public void onDrawLottery(String activityId) {
        model.onDrawLottery(activityId);
    }

    /**
     * couponNomarl is handed to the view unchanged; a null view drops it, as in every callback
     * here.
     */
    public void onDrawLotterySuccess(String couponNomarl) {
        if (view!=null)
            view.onDrawLotterySuccess(couponNomarl);
    }

    public void onDrawLotteryFail(int code, String msg) {
        if (view!=null)
            view.onDrawLotteryFail( code,msg);
    }

    public void getActivityInfo(String activityId) {
        model.getActivityInfo(activityId);
    }

    public void getActivityInfoSuccess(ActivityEntity activityEntity) {
        if (view!=null)
            view.getActivityInfoSuccess(activityEntity);
    }

    public void getActivityInfoFail(int code, String msg) {
        if (view!=null)
            view.getActivityInfoFail(code,msg);
    }
}
