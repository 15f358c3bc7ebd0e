/*
 * Handles two separate requests through one IndoorUserModel, submitting an IndoorUser and querying
 * by park id, car number and isColor, and relays each one's success or failure to an
 * IndoorUserView.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.IndoorUserModel;
import com.jalnefen.charging.model.entity.IndoorUser;
import com.jalnefen.charging.model.entity.IndoorVerify;
import com.jalnefen.charging.presenter.view.IndoorUserView;

public class IndoorUserPresenter extends BasePresenter {

    private IndoorUserView indoorUserView;
    private IndoorUserModel model;

    public IndoorUserPresenter(Context context, IndoorUserView indoorUserView) {
        super(context);
        this.indoorUserView = indoorUserView;
        // Both request types share this model and view, so their replies are told apart by which
        // callback method is called, not by argument.
        model = new IndoorUserModel(this);
    }

    public void onIndoorUser(IndoorUser indoorUser) {
        model.onIndoorUser(indoorUser);
    }

    /**
     * isColor is a String and is passed through as given; the presenter does no validation of any
     * argument.
     */
    public void getIndoorVerify(String parkId, String carNumber,String isColor) {
        model.getIndoorVerify(parkId,carNumber,isColor);
    }

    public void onIndoorUserSuccess() {
        if (indoorUserView!=null)
            indoorUserView.onIndoorUserSuccess();
    }

    public void onIndoorUserFailed(int code, String msg) {
        if (indoorUserView!=null)
            indoorUserView.onIndoorUserFailed(code, msg);
    }

    public void onIndoorVerifySuccess(IndoorVerify indoorVerify) {
        if (indoorUserView!=null)
            indoorUserView.onIndoorVerifySuccess(indoorVerify);
    }

    public void onIndoorVerifyFailed(int code, String msg) {
        if (indoorUserView!=null)
            indoorUserView.onIndoorVerifyFailed(code, msg);
    }
}
