/*
 * Describes a single billing entry of the kind held in Rule's ruleList: a start and end time, a
 * fee, a billing unit, a type and a cumulative value, all kept as unparsed strings with plain
 * accessors.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**计费规则*/
public class RuleInfo implements Serializable {
    private String billingUnit;
    private String cumulative;
    /**
     * The time bounds are strings with no format enforced here, so whether startTime comes before
     * endTime is not checked.
     */
    private String endTime;
    private String fee;
    private String startTime;
    private String type;

    public String getBillingUnit() {
        return billingUnit;
    }

    public String getCumulative() {
        return cumulative;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFee() {
        return fee;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    public void setBillingUnit(String billingUnit) {
        this.billingUnit = billingUnit;
    }

    public void setCumulative(String cumulative) {
        this.cumulative = cumulative;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }
}
