/*
 * Mutable serializable record of a coupon or parking-coin grant: description, amount,
 * availability, validity window, usage limits and counters, plus identifiers for de-duplication
 * and logging. All twenty fields are text, so amounts and counts such as value, num, useTime and
 * total must be parsed by callers and may be null. Accessors only read and write fields; nothing
 * here checks that a start time precedes its end or that used counts stay within totals.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 描述: 优惠券发送对象
 */
public class CouponGrant implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization from rejecting older streams after fields
     * change; fields missing from such a stream stay null on read.
     */
    private static final long serialVersionUID = -1L;

    /**
     * 优惠券描述
     */
    private java.lang.String name;

    /**
     * grantNum, like every count here, is held as a String, so any numeric check or conversion
     * belongs to the code that reads it.
     */
    private java.lang.String grantNum;
    /**
     * 金额
     */
    private java.lang.String value;
    /**
     * 状态，代表是否可用
     */
    private java.lang.String status;
    /**
     * 优惠券类型
     */
    private java.lang.String type;
    /**
     * 赠送时间
     */
    private java.lang.String startTime;
    /**
     * 过期时间
     */
    private java.lang.String endTime;
    /**
     * 适用停车场名称
     */
    private java.lang.String parkName;
    /**
     * 是否需要满额才有效  0：有限制 1：无限制
     */
    private java.lang.String full;
    // 幂等
    private java.lang.String sn;
    /**
     * logId and msgLogId are independent text identifiers; setting one never fills the other.
     */
    private java.lang.String logId;
    private java.lang.String msgLogId;
    /**
     * 类型标识字段 0：优惠券 1：停车币
     */
    private java.lang.String recevieSn;
    /**
     * 失效类型
     */
    private java.lang.String typeValidity;
    /**
     * 有效开始时间
     */
    private java.lang.String startValidity;
    /**
     * 有效结束时间
     */
    private java.lang.String endValidity;
    /**
     * 使用满N次后失效
     */
    private java.lang.String limitedNum;
    /**
     * 领取次数
     */
    private java.lang.String num;
    /**
     * 已用次数
     */
    private java.lang.String useTime;
    /**
     * 拥有总数
     */
    private java.lang.String total;

    /**
     * Getters return the stored reference directly; the declared String is the same type as the
     * java.lang.String used on the fields.
     */
    public String getEndTime() {
        return endTime;
    }

    public String getEndValidity() {
        return endValidity;
    }

    /**
     * Returns the restriction flag text as stored; the 0/1 codes documented on the field are not
     * enforced, so other values pass through.
     */
    public String getFull() {
        return full;
    }

    public String getGrantNum() {
        return grantNum;
    }

    public String getLimitedNum() {
        return limitedNum;
    }

    public String getLogId() {
        return logId;
    }

    public String getMsgLogId() {
        return msgLogId;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getParkName() {
        return parkName;
    }

    public String getRecevieSn() {
        return recevieSn;
    }

    public String getSn() {
        return sn;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartValidity() {
        return startValidity;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public String getTypeValidity() {
        return typeValidity;
    }

    public String getUseTime() {
        return useTime;
    }

    public String getValue() {
        return value;
    }

    /**
     * Setters assign without validation or copying, so the last call wins and passing null clears
     * a value.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndValidity(String endValidity) {
        this.endValidity = endValidity;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public void setGrantNum(String grantNum) {
        this.grantNum = grantNum;
    }

    public void setLimitedNum(String limitedNum) {
        this.limitedNum = limitedNum;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setMsgLogId(String msgLogId) {
        this.msgLogId = msgLogId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setRecevieSn(String recevieSn) {
        this.recevieSn = recevieSn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartValidity(String startValidity) {
        this.startValidity = startValidity;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeValidity(String typeValidity) {
        this.typeValidity = typeValidity;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
