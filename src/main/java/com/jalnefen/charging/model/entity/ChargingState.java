/*
 * Mutable serializable snapshot of one charging session, holding vehicle identity, live electrical
 * readings, elapsed and remaining time, cost and status. Every field is text except soc, which is
 * a Double, so callers parse any numbers themselves and must expect null for any value never set.
 * The class declares no serialVersionUID, so Java serialization derives one from the class shape;
 * adding or removing a field makes older serialized copies fail to load.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 描述:充电订单状态
 */
public class ChargingState implements Serializable {
    /**
     * 预约结束时间
     */
    private String bookingEndTime;
    /**
     * NewRaasService/startChargeSeq 返回的字符串
     */
    private String startChargeSeqStat;
    /**
     * 车辆类型：0 普通 1 新能源
     */
    private String carNormalType;
    /**
     * 车牌号
     */
    private String carNumber;
    /**
     * 充电状态
     */
    private String chargingStatus;
    /**
     * 充电时长
     */
    private String chargingTime;
    /**
     * 车牌颜色：0 未知 1 蓝牌 2 黄牌 3 黑牌 4 白牌
     */
    private String color;
    /**
     * 异常提示
     */
    private String error;
    /**
     * 电池容量
     */
    private String realTimeCapacity;
    /**
     * 充电电量
     */
    private String realTimeElectricity;
    /**
     * 充电功率
     */
    private String realTimePower;
    /**
     * 实时电压
     */
    private String realTimeVoltage;
    /**
     * 剩余时间
     */
    private String remainingTime;
    /**
     * 充电百分比
     */
    private Double soc;
    /**
     * 状态 0：结算中 1：充电中
     */
    private String status;
    /**
     * 金额
     */
    private String usedAmt;

    public String getBookingEndTime() {
        return bookingEndTime;
    }

    public String getCarNormalType() {
        return carNormalType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getChargingStatus() {
        return chargingStatus;
    }

    public String getChargingTime() {
        return chargingTime;
    }

    public String getColor() {
        return color;
    }

    public String getError() {
        return error;
    }

    public String getRealTimeCapacity() {
        return realTimeCapacity;
    }

    public String getRealTimeElectricity() {
        return realTimeElectricity;
    }

    public String getRealTimePower() {
        return realTimePower;
    }

    public String getRealTimeVoltage() {
        return realTimeVoltage;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    /**
     * Returns the boxed value as set, possibly null; unboxing null into a primitive double throws
     * NullPointerException, so check it before doing arithmetic.
     */
    public Double getSoc() {
        return soc;
    }

    public String getStartChargeSeqStat() {
        return startChargeSeqStat;
    }

    /**
     * status and chargingStatus are separate fields with no link between them; setting one leaves
     * the other unchanged, and neither setter checks the value against the codes noted on the
     * field.
     */
    public String getStatus() {
        return status;
    }

    public String getUsedAmt() {
        return usedAmt;
    }

    /**
     * Like every setter here, this stores the argument as given, with no parsing, trimming or null
     * check, so a malformed time string is only noticed by whoever reads it back.
     */
    public void setBookingEndTime(String bookingEndTime) {
        this.bookingEndTime = bookingEndTime;
    }

    public void setCarNormalType(String carNormalType) {
        this.carNormalType = carNormalType;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setChargingStatus(String chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public void setChargingTime(String chargingTime) {
        this.chargingTime = chargingTime;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setRealTimeCapacity(String realTimeCapacity) {
        this.realTimeCapacity = realTimeCapacity;
    }

    public void setRealTimeElectricity(String realTimeElectricity) {
        this.realTimeElectricity = realTimeElectricity;
    }

    public void setRealTimePower(String realTimePower) {
        this.realTimePower = realTimePower;
    }

    public void setRealTimeVoltage(String realTimeVoltage) {
        this.realTimeVoltage = realTimeVoltage;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    /**
     * Accepts null and any number; nothing here limits it to a 0–100 or 0–1 range, so the scale is
     * whatever the producer used.
     */
    public void setSoc(Double soc) {
        this.soc = soc;
    }

    public void setStartChargeSeqStat(String startChargeSeqStat) {
        this.startChargeSeqStat = startChargeSeqStat;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUsedAmt(String usedAmt) {
        this.usedAmt = usedAmt;
    }
}
