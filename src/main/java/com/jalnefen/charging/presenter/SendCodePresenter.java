/*
 * Asks SendCodeModel to send a code for a phone number and tells SendCodeView whether sending
 * worked. Callbacks are skipped when the view is null.
 */
package com.jalnefen.charging.presenter;

import android.content.Context;

import com.jalnefen.charging.model.SendCodeModel;
import com.jalnefen.charging.presenter.view.SendCodeView;

public class SendCodePresenter extends BasePresenter {
    private SendCodeView sendCodeView;
    private SendCodeModel sendCodeModel;

    public SendCodePresenter(Context context, SendCodeView sendCodeView) {
        super(context);
        this.sendCodeView = sendCodeView;
        sendCodeModel = new SendCodeModel(this);
    }

    public void onSendCodeFailed(int errorCode, String error) {
        if (sendCodeView != null) {
            sendCodeView.onSendCodeFailed(errorCode, error);
        }
    }

    public void onSendCodeSuccess() {
        if (sendCodeView != null) {
            sendCodeView.onSendCodeSuccess();
        }
    }

    /**
     * type and changeType go to the model unchanged, and their allowed values are not checked
     * here.
     */
    public void sendCode(String phoneNumber, String type, String changeType) {
        sendCodeModel.sendCode(phoneNumber, type, changeType);
    }
}
