/*
 * Profile update outcome: success returns the resulting UserInfo, failure a code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.UserInfo;

/**
 * Description:更新用户信息
 */
public interface UpdateUserInfoView {

    void onUpdateUserInfoSuccess(UserInfo userInfo);

    void onUpdateUserInfoFailed(int code,String message);
}
