/*
 * Delivers a ChargingState on success, or a code and message on failure.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ChargingState;

/**
 * Description:换电状态
 */
public interface ChangingStateView {
    void onChangingStateSuccess(ChargingState chargingState);

    void onChangingStateFail(int code, String message);
}
