package com.jalnefen.charging.model.entity.event;

/**
 * 微信支付结果：result is WeChat's error code, 0 meaning paid.
 */
public class OnWXPayResult {
    private int result;

    public OnWXPayResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
