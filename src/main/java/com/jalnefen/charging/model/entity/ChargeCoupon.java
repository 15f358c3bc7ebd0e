/*
 * Models one charging coupon a user holds: the holder and plate, the coupon's identity, amount and
 * validity window, its status, how it was received and redeemed, and audit fields for creation,
 * update and deletion. All fields are strings with plain getters and setters, and the class is
 * Serializable with a fixed version id.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 充电优惠券
 */
public class ChargeCoupon implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible edits
     * such as added fields. Changing it makes old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1L;
    /**
     * The record's own id is separate from couponId and couponNo, so do not use one in place of
     * another.
     */
    private String id; // 记录ID
    private String userId; //ID
    private String carNumber; //车牌号
    private String couponId; //优惠券ID
    private String couponNo; //优惠券编号
    private String couponName; //优惠券名称
    /**
     * The amount is text, so parse it before summing it or comparing it against an order total.
     */
    private String couponAmount; //优惠券金额
    /**
     * The validity bounds are unparsed strings, so checking whether the coupon is current needs
     * the caller to parse them.
     */
    private String effectiveStartTime; //生效开始时间
    private String effectiveEndTime; //生效结束时间
    /**
     * Status is an opaque string, and no values for it are defined in this class.
     */
    private String status; //优惠券状态
    private String receiveTime; //领取时间
    private String receiveType; //领取方式
    private String verificationTime; //核销时间
    private String createBy; //创建人
    private String createTime; //创建时间
    private String updateBy; //更新人
    private String updateTime; //更新时间
    /**
     * Deletion is recorded as a flag string, not by removal, and this class does not interpret it.
     */
    private String delFlag; //删除标志
    private String phone; //手机号码
    /**
     * isColor has no comment or logic here; it is stored and returned as given.
     */
    private String isColor;

    public String getCarNumber() {
        return carNumber;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public String getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public String getId() {
        return id;
    }

    public String getIsColor() {
        return isColor;
    }

    public String getPhone() {
        return phone;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getVerificationTime() {
        return verificationTime;
    }

    /**
     * Setters store values unchanged with no validation, so null and empty strings pass through.
     */
    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public void setEffectiveEndTime(String effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public void setEffectiveStartTime(String effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsColor(String isColor) {
        this.isColor = isColor;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerificationTime(String verificationTime) {
        this.verificationTime = verificationTime;
    }
}
