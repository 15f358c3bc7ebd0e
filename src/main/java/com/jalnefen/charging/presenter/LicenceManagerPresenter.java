/*
 * Manages a user's car records through LicenceManagerModel: listing cars, submitting a car and
 * unbinding one, with each result forwarded to an AddEditLicenceView. Submit and unbind both
 * report back with a UserInfo, and every failure carries a code and message.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.LicenceManagerModel;
import com.jalnefen.charging.model.api.LicenceManagerApi;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.model.entity.UserInfo;
import com.jalnefen.charging.presenter.view.AddEditLicenceView;

import java.util.List;

public class LicenceManagerPresenter extends BasePresenter {

    private AddEditLicenceView view;
    private LicenceManagerModel model;

    public LicenceManagerPresenter(Context context, AddEditLicenceView view) {
        super(context);
        this.view = view;
        // Unlike the other presenters in this package, the model is also given the
        // LicenceManagerApi class alongside this presenter.
        model = new LicenceManagerModel(LicenceManagerApi.class, this);
    }

    public void onUserCarList() {
        model.onUserCarList();
    }

    public void onUserCarListFailed(int code, String msg) {
        if (view!=null)
            view.onUserCarListFailed(code, msg);
    }

    /**
     * A null view drops the list silently, as with every callback in this presenter.
     */
    public void onUserCarListSuccess(List<UserCar> userCarList) {
        if (view!=null)
            view.onUserCarListSuccess(userCarList);
    }

    /**
     * Takes the same three strings as onUnbind; the presenter passes them on without checks.
     */
    public void onSubmit(String carNo, String colorType,String carNormalType) {
        model.onSubmit(carNo, colorType,carNormalType);
    }

    public void onSubmitSuccess(UserInfo userInfo) {
        if (view!=null)
            view.onSubmitSuccess(userInfo);
    }

    public void onSubmitFailed(int code, String message) {
        if (view!=null)
            view.onSubmitFailed(code, message);
    }

    public void onUnbind(String carNo, String colorType,String carNormalType) {
        model.onUnbind(carNo, colorType,carNormalType);
    }

    public void onUnbindSuccess(UserInfo userInfo) {
        if (view!=null)
            view.onUnbindSuccess(userInfo);
    }

    public void onUnbindFailed(int code, String message) {
        if (view!=null)
            view.onUnbindFailed(code, message);
    }
}
