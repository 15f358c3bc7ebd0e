/*
 * Describes one line of a payment request, as held in the details list of OrderPayVo, with a
 * discount, an amount, a park id and a record id, all as text with no arithmetic or validation.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class OrderPayDetailVo implements Serializable {
    /**
     * Amounts stay strings, so any relation between disAmt and realAmt, or with the totals in
     * OrderPayVo, is not enforced here.
     */
    private String disAmt;//明细的优惠金额
    private String parkId;//停车场ID
    private String realAmt;//停车费用金额
    private String recodeId;//停车流水号

    public String getDisAmt() {
        return disAmt;
    }

    public String getParkId() {
        return parkId;
    }

    public String getRealAmt() {
        return realAmt;
    }

    public String getRecodeId() {
        return recodeId;
    }

    public void setDisAmt(String disAmt) {
        this.disAmt = disAmt;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public void setRecodeId(String recodeId) {
        this.recodeId = recodeId;
    }
}
