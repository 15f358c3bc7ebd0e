/*
 * Callbacks for the licence-plate screen's three requests: listing the user's cars, submitting a
 * plate, and unbinding one. Each request has its own success and failure method.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.model.entity.UserInfo;

import java.util.List;

/**
 * Description: 添加编辑车牌
 */
public interface AddEditLicenceView {

    void onUserCarListSuccess(List<UserCar> userCars);

    void onUserCarListFailed(int code, String message);

    /**
     * Submit and unbind successes both deliver a UserInfo rather than a UserCar list.
     */
    void onSubmitSuccess(UserInfo userInfo);

    void onSubmitFailed(int code, String message);

    void onUnbindSuccess(UserInfo userInfo);

    void onUnbindFailed(int code, String message);

}
