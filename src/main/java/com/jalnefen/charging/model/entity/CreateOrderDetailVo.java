/*
 * Mutable serializable line item for a booking order request: quantity, coupon reference, fee,
 * discount and real amounts, prepayment flag and free time, parking lot, order code and user.
 * Every field is a String, so amounts stay in whatever textual form the caller chose and are never
 * summed or compared here.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 描述:生成预约订单接口参数
 */
public class CreateOrderDetailVo implements Serializable {
    /**
     * 商品数量
     */
    private String commodityNum;
    /**
     * 优惠券码
     */
    private String couponCode;
    /**
     * 优惠券id
     */
    private String couponId;
    /**
     * 优惠金额
     */
    private String disAmt;
    /**
     * 商品金额
     */
    private String feeAmt;
    /**
     * 是否预缴费
     */
    private String isPrepayment;
    /**
     * 停车场id
     */
    private String parkId;
    /**
     * 预支付了多长时间免费停车
     */
    private String prepayFreeTime;
    /**
     * 真实金额
     */
    private String realAmt;
    /**
     * 订单编码
     */
    private String recodeId;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 用户名称
     */
    private String userName;

    /**
     * Returned as the stored text; no parsing or positivity check is applied.
     */
    public String getCommodityNum() {
        return commodityNum;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponId() {
        return couponId;
    }

    /**
     * disAmt, feeAmt and realAmt are independent; changing one never recomputes the others, so any
     * relation among them has to be kept by the caller.
     */
    public String getDisAmt() {
        return disAmt;
    }

    public String getFeeAmt() {
        return feeAmt;
    }

    public String getIsPrepayment() {
        return isPrepayment;
    }

    public String getParkId() {
        return parkId;
    }

    public String getPrepayFreeTime() {
        return prepayFreeTime;
    }

    public String getRealAmt() {
        return realAmt;
    }

    /**
     * recodeId is stored as given and has no link to CreateOrderVo's orderNo inside this class.
     */
    public String getRecodeId() {
        return recodeId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Setters just assign, so the last value set is the one carried onward.
     */
    public void setCommodityNum(String commodityNum) {
        this.commodityNum = commodityNum;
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

    /**
     * Accepts any string, including null; no yes/no codes are enforced.
     */
    public void setIsPrepayment(String isPrepayment) {
        this.isPrepayment = isPrepayment;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setPrepayFreeTime(String prepayFreeTime) {
        this.prepayFreeTime = prepayFreeTime;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public void setRecodeId(String recodeId) {
        this.recodeId = recodeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
