/*
 * Returns an ActivityValidEntity on success, or a numeric code and message when the query fails.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.ActivityValidEntity;

/**
 * Description:首页有效活动
 */
public interface HomeLotteryView {

    void onValidActivitySuccess(ActivityValidEntity activityValidEntity);

    void onValidActivityFail(int code, String message);

}
