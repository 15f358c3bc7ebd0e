/*
 * Holds one billing-rule configuration: a set of string flags and amounts plus a list of RuleInfo
 * entries, each with its own time window, fee and unit. All values are strings, so any arithmetic
 * or flag test happens in the code that reads them; no field is validated or defaulted here, and
 * unset fields read as null.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime computes one from the
 * class shape and any field change alters it.
 */
public class Rule implements Serializable {
    private String freeTime;
    private String isModel;
    private String nightFee;
    private String nightType;
    private String prepayFreeTime;
    private String reduce;
    /**
     * Keeps the list reference passed to setRuleList; it may be null or empty, and readers must
     * handle both.
     */
    private List<RuleInfo> ruleList;
    private String ruleType;
    private String sumType;
    private String topsFee;

    public String getFreeTime() {
        return freeTime;
    }

    public String getIsModel() {
        return isModel;
    }

    public String getNightFee() {
        return nightFee;
    }

    public String getNightType() {
        return nightType;
    }

    public String getPrepayFreeTime() {
        return prepayFreeTime;
    }

    public String getReduce() {
        return reduce;
    }

    public List<RuleInfo> getRuleList() {
        return ruleList;
    }

    public String getRuleType() {
        return ruleType;
    }

    public String getSumType() {
        return sumType;
    }

    public String getTopsFee() {
        return topsFee;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public void setIsModel(String isModel) {
        this.isModel = isModel;
    }

    public void setNightFee(String nightFee) {
        this.nightFee = nightFee;
    }

    public void setNightType(String nightType) {
        this.nightType = nightType;
    }

    public void setPrepayFreeTime(String prepayFreeTime) {
        this.prepayFreeTime = prepayFreeTime;
    }

    public void setReduce(String reduce) {
        this.reduce = reduce;
    }

    public void setRuleList(List<RuleInfo> ruleList) {
        this.ruleList = ruleList;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public void setSumType(String sumType) {
        this.sumType = sumType;
    }

    public void setTopsFee(String topsFee) {
        this.topsFee = topsFee;
    }
}
