/*
 * Describes one pre-payment against a parking record, linked by recodeId: amounts before and after
 * discount, serial, status, type, time and timeout. All values are text, start null and pass
 * through the accessors unchanged. Nothing here checks that prepayRealAmount equals
 * prepayFeeAmount minus prepayDiscountAmount, or that a paid status has a serial.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * any field makes previously serialized instances unreadable.
 */
public class PrePayRecord implements Serializable {

    private String prepayDiscountAmount;//预支付折扣

    private String prepayFeeAmount;//预支付费用

    private String prepayId;//预支付Id

    /**
     * Kept as text and never compared with prepayTime here; deciding whether a pre-payment has
     * timed out means parsing both in the same format.
     */
    private String prepayOutTime;//预支付超时时间

    private String prepayRealAmount;//预支付结果费用

    private String prepaySerial;//预支付流水

    private String prepayStatus;//预支付状态 0.未支付 1.已支付

    private String prepayTime;//预支付时间

    private String prepayType;//预支付类型 0.支付宝 1.网银 2.微信支付

    private String recodeId;//停车记录Id

    public String getPrepayDiscountAmount() {
        return prepayDiscountAmount;
    }

    public String getPrepayFeeAmount() {
        return prepayFeeAmount;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPrepayOutTime() {
        return prepayOutTime;
    }

    public String getPrepayRealAmount() {
        return prepayRealAmount;
    }

    public String getPrepaySerial() {
        return prepaySerial;
    }

    public String getPrepayStatus() {
        return prepayStatus;
    }

    public String getPrepayTime() {
        return prepayTime;
    }

    public String getPrepayType() {
        return prepayType;
    }

    public String getRecodeId() {
        return recodeId;
    }

    public void setPrepayDiscountAmount(String prepayDiscountAmount) {
        this.prepayDiscountAmount = prepayDiscountAmount;
    }

    public void setPrepayFeeAmount(String prepayFeeAmount) {
        this.prepayFeeAmount = prepayFeeAmount;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setPrepayOutTime(String prepayOutTime) {
        this.prepayOutTime = prepayOutTime;
    }

    public void setPrepayRealAmount(String prepayRealAmount) {
        this.prepayRealAmount = prepayRealAmount;
    }

    public void setPrepaySerial(String prepaySerial) {
        this.prepaySerial = prepaySerial;
    }

    public void setPrepayStatus(String prepayStatus) {
        this.prepayStatus = prepayStatus;
    }

    public void setPrepayTime(String prepayTime) {
        this.prepayTime = prepayTime;
    }

    public void setPrepayType(String prepayType) {
        this.prepayType = prepayType;
    }

    public void setRecodeId(String recodeId) {
        this.recodeId = recodeId;
    }
}
