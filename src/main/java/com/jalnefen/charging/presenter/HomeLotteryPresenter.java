/*
 * Calls HomeLotteryModel.onValidActivity, which takes no arguments, and passes the returned
 * ActivityValidEntity or an error code and message to a HomeLotteryView.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.HomeLotteryModel;
import com.jalnefen.charging.model.entity.ActivityValidEntity;
import com.jalnefen.charging.presenter.view.HomeLotteryView;

public class HomeLotteryPresenter extends BasePresenter {

    private HomeLotteryView view;
    private HomeLotteryModel model;

    public HomeLotteryPresenter(Context context, HomeLotteryView view) {
        super(context);
        this.view = view;
        model = new HomeLotteryModel(this);
    }

    /**
     * Nothing is returned; results come back only if the model calls onValidActivitySuccess or
     * onValidActivityFail.
     */
    public void onValidActivity() {
        model.onValidActivity();
    }

    public void onValidActivitySuccess(ActivityValidEntity activityValidEntity) {
        if (view!=null)
            view.onValidActivitySuccess(activityValidEntity);
    }

    /**
     * Dropped silently when the view is null.
     */
    public void onValidActivityFail(int code, String msg) {
        if (view!=null)
            view.onValidActivityFail(code, msg);
    }

}
