/*
 * Mutable serializable record of a coupon as received, carrying the same descriptive, validity and
 * counter fields as CouponGrant except msgLogId, plus two display flags for selection and for
 * showing the received count. All data fields are text and may be null; the two flags are
 * primitive booleans that start false. Nothing links the counters, so num, useTime, total and
 * grantNum can disagree unless the producer keeps them consistent.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 描述: 优惠券领取对象
 */
public class CouponReceive implements Serializable {
    /**
     * The fixed serialVersionUID lets a stream written before a field change still load, with
     * absent fields left at their defaults.
     */
    private static final long serialVersionUID = -1L;
    /**
     * 优惠券描述
     */
    private java.lang.String name;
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
    /**
     * sn has no note in this class; it is plain text with no uniqueness check when set.
     */
    private java.lang.String sn;
    /**
     * 日志编号
     */
    private java.lang.String logId;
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
     * 领取的优惠次数
     */
    private java.lang.String grantNum;
    /**
     * 是否选中
     */
    private boolean isSelected = false;
    /**
     * 显示领取数量
     */
    private boolean isShow = false;

    /**
     * Getters return stored references unchanged; numeric-looking values such as value or total
     * come back as the original strings.
     */
    public String getEndTime() {
        return endTime;
    }

    public String getEndValidity() {
        return endValidity;
    }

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
     * Bean-style accessors name this property selected while the field is isSelected, so a
     * field-based JSON mapper writes the key isSelected and a getter-based one writes selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Same naming split as the selection flag: the accessors expose show, the field is isShow, and
     * it stays false until setShow(true) is called.
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * Setters store the argument with no parsing or null check.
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

    /**
     * Changes only this instance's flag; deselecting other coupons, where needed, is left to the
     * caller.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShow(boolean show) {
        isShow = show;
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
