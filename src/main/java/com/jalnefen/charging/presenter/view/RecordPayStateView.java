/*
 * Returns a result String on success, or a numeric code and message on failure.
 */
package com.jalnefen.charging.presenter.view;

/**
 * Description:记录支付状态
 */
public interface RecordPayStateView {
    void onRecordPayStateSuccess(String result);

    void onRecordPayStateFail(int code, String message);
}
