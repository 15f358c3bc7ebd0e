/*
 * Serializable invoice record with three string fields; id and invoiceTime have only getters, so
 * outside code can change amount alone.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 发票
 */
public class Bill implements Serializable {
    private String id;
    private String amount;//金额
    private String invoiceTime;//开票时间

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getInvoiceTime() {
        return invoiceTime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
