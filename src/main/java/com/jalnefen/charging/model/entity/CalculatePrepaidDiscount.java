/*
 * Carries a prepaid discount calculation: power, electricity fee, chosen and original service
 * fees, discount amount and type, and the prepaid and real amounts, all as strings.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 计算优惠
 */

public class CalculatePrepaidDiscount implements Serializable {

    /**
     * Every amount here is a String, so callers must parse before doing arithmetic and must handle
     * null or non-numeric values themselves.
     */
    private String toDevicePower;
    private String electricityFee;
    private String chooseServiceFee;
    private String prepaidDisAmt;
    /**
     * The discount type is an opaque string, and no codes for it are defined or checked in this
     * class.
     */
    private String prepaidDisType;
    private String oriServiceFee;
    /**
     * prepaidRealAmt and prepaidAmt are independent fields, and this class never computes one from
     * the other or from the discount.
     */
    private String prepaidRealAmt;
    private String prepaidAmt;

    public String getToDevicePower() {
        return toDevicePower;
    }

    public String getElectricityFee() {
        return electricityFee;
    }

    public String getChooseServiceFee() {
        return chooseServiceFee;
    }

    public String getPrepaidDisAmt() {
        return prepaidDisAmt;
    }

    public String getPrepaidDisType() {
        return prepaidDisType;
    }

    public String getOriServiceFee() {
        return oriServiceFee;
    }

    public String getPrepaidRealAmt() {
        return prepaidRealAmt;
    }

    public String getPrepaidAmt() {
        return prepaidAmt;
    }

    /**
     * Each setter stores its value exactly as given, with no validation.
     */
    public void setToDevicePower(String toDevicePower) {
        this.toDevicePower = toDevicePower;
    }

    public void setElectricityFee(String electricityFee) {
        this.electricityFee = electricityFee;
    }

    public void setChooseServiceFee(String chooseServiceFee) {
        this.chooseServiceFee = chooseServiceFee;
    }

    public void setPrepaidDisAmt(String prepaidDisAmt) {
        this.prepaidDisAmt = prepaidDisAmt;
    }

    public void setPrepaidDisType(String prepaidDisType) {
        this.prepaidDisType = prepaidDisType;
    }

    public void setOriServiceFee(String oriServiceFee) {
        this.oriServiceFee = oriServiceFee;
    }

    public void setPrepaidRealAmt(String prepaidRealAmt) {
        this.prepaidRealAmt = prepaidRealAmt;
    }

    public void setPrepaidAmt(String prepaidAmt) {
        this.prepaidAmt = prepaidAmt;
    }
}
