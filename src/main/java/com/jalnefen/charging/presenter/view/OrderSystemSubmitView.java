/*
 * Submission outcome: success passes the raw Gson JsonObject, failure a code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.google.gson.JsonObject;

/**
 * Description:支付请求提交
 */
public interface OrderSystemSubmitView {

    void onSubmitOrderInfoSuccess(JsonObject json);

    void onSubmitOrderInfoFail(int code, String message);
}
