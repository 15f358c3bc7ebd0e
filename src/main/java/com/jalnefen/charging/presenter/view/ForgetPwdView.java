/*
 * Password reset outcome: a success with no data, or a code and message.
 */
package com.jalnefen.charging.presenter.view;

public interface ForgetPwdView {

    void onForgetPwdSuccess();

    void onForgetPwdFailed(int code, String message);

}
