/*
 * Copies three entries of an Alipay result map into fields that callers read through getters or
 * print through toString.
 */
package com.jalnefen.charging.model.entity;

import java.util.Map;

/**
 * 支付宝支付结果：the result map that the Alipay SDK returns, read under its keys.
 */
public class PayResult {
    private String resultStatus;//9000 支付成功
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing, so callers must null-check
        // the getters.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Wraps each value in braces for logging; with a null map this prints
        // resultStatus={null};memo={null};result={null}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
