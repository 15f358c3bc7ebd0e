/*
 * Code-sending outcome: a success with no data, or a failure with a numeric error code and a
 * message.
 */
package com.jalnefen.charging.presenter.view;

/**
 * Description:发送验证码
 */
public interface SendCodeView {

    void onSendCodeSuccess();

    void onSendCodeFailed(int code, String message);
}
