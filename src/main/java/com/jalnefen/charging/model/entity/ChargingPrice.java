/*
 * Describes one time slice of a charging tariff: a span string, a label string, and three nested
 * fee objects for electricity, service and reference price, each held by reference.
 * ChargingDeviceDetail keeps a list of these slices.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class ChargingPrice implements Serializable{
    /**
     * Start and end share one string, so ordering or overlap checks need the two clock times
     * parsed out first.
     */
    private String time; //	:	11:00-12:00_,//时间分割线(00：00-00：00_)
    private String type;   //:	尖时_,//时间分割线类型(尖时_、峰时_、平时_、谷时_、夜时_)
    private ElectricityFeesVo electricityFees; //	:	电费(ElectricityFees类),
    private ServiceFeesVo serviceFees;    //:	服务费(ServiceFees类),
    private ReferencePriceVo referencePrice; //	:	参考价(ReferencePrice类)

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ElectricityFeesVo getElectricityFees() {
        return electricityFees;
    }

    public void setElectricityFees(ElectricityFeesVo electricityFees) {
        this.electricityFees = electricityFees;
    }

    public ServiceFeesVo getServiceFees() {
        return serviceFees;
    }

    public void setServiceFees(ServiceFeesVo serviceFees) {
        this.serviceFees = serviceFees;
    }

    public ReferencePriceVo getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(ReferencePriceVo referencePrice) {
        this.referencePrice = referencePrice;
    }
}
