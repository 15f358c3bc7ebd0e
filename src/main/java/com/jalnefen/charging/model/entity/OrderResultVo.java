/*
 * Holds the state of a payment order as returned to the app: coupon identifiers, discount, fee and
 * real amounts, a prepayment flag, the method, order number, order and trade statuses and a
 * time-out date, all as Serializable text. Nothing is parsed, compared or derived, so callers
 * interpret each string themselves and must allow for null in any field.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class OrderResultVo implements Serializable {
    private String couponCode;
    private String couponId;
    /**
     * The amounts are strings, so the class does not check that disAmt and realAmt add up to
     * feeAmt.
     */
    private String disAmt;
    private String feeAmt;
    /**
     * This flag is a String, not a boolean, and is null until set; compare it with equals.
     */
    private String isPrepayment;
    private String method;
    private String orderNo;
    /**
     * Order status and trade status are separate fields; neither is derived from or checked
     * against the other.
     */
    private String orderStatus; //订单状态
    private String realAmt;
    /**
     * Kept as unparsed text, so the class applies no date format, time-zone handling or expiry
     * check.
     */
    private String timeOutDate;
    private String tradeStatus;//交易状态

    /**
     * Getters return the stored values unchanged, with null for any field that was never set.
     */
    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getDisAmt() {
        return disAmt;
    }

    public String getFeeAmt() {
        return feeAmt;
    }

    public String getIsPrepayment() {
        return isPrepayment;
    }

    public String getMethod() {
        return method;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getRealAmt() {
        return realAmt;
    }

    public String getTimeOutDate() {
        return timeOutDate;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setDisAmt(String disAmt) {
        this.disAmt = disAmt;
    }

    public void setFeeAmt(String feeAmt) {
        this.feeAmt = feeAmt;
    }

    public void setIsPrepayment(String isPrepayment) {
        this.isPrepayment = isPrepayment;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public void setTimeOutDate(String timeOutDate) {
        this.timeOutDate = timeOutDate;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }
}
