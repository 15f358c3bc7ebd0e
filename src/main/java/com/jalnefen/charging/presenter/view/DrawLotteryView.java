/*
 * Callbacks for two requests: drawing, whose success yields a centerType string, and fetching an
 * ActivityEntity.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ActivityEntity;

public interface DrawLotteryView {

    void onDrawLotterySuccess(String centerType);

    void onDrawLotteryFail(int code, String message);

    void getActivityInfoSuccess(ActivityEntity activityEntity);

    void getActivityInfoFail(int code, String message);
}
