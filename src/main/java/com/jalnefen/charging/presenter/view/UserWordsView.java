/*
 * Message submission outcome: success passes a msg string, failure a code and message.
 */
package com.jalnefen.charging.presenter.view;

/**
 * Description:用户留言
 */
public interface UserWordsView {
    void onSubmitSuccess(String msg);

    void onSubmitFailed(int code, String msg);
}
