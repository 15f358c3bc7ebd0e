/*
 * Covers two request outcomes: the verify step returns IndoorVerify data, while the user step
 * reports success with no data.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.IndoorVerify;

/**
 * Description:验证码
 */
public interface IndoorUserView {

    void onIndoorVerifySuccess(IndoorVerify indoorVerify);

    void onIndoorVerifyFailed(int code, String message);

    void onIndoorUserSuccess();

    void onIndoorUserFailed(int code, String message);
}
