/*
 * Carries one set of parking price settings as text: two free-time durations, a first-period fee,
 * a capped fee and a charging free duration. All values start null, and none is parsed or checked
 * here.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field changes it, and older serialized instances then fail to read.
 */
public class ParkPriceRule implements Serializable {

    private String changingFreeTime;//非充电免费时长（单位：分钟）

    private String cpFreeDuration;//充电免费时长

    private String firstFee;//首时长费用

    private String parkFreeTime;//停车免费时长

    private String topsFee;//封顶费用

    public String getChangingFreeTime() {
        return changingFreeTime;
    }

    public String getCpFreeDuration() {
        return cpFreeDuration;
    }

    public String getFirstFee() {
        return firstFee;
    }

    public String getParkFreeTime() {
        return parkFreeTime;
    }

    public String getTopsFee() {
        return topsFee;
    }

    public void setChangingFreeTime(String changingFreeTime) {
        this.changingFreeTime = changingFreeTime;
    }

    public void setCpFreeDuration(String cpFreeDuration) {
        this.cpFreeDuration = cpFreeDuration;
    }

    public void setFirstFee(String firstFee) {
        this.firstFee = firstFee;
    }

    public void setParkFreeTime(String parkFreeTime) {
        this.parkFreeTime = parkFreeTime;
    }

    public void setTopsFee(String topsFee) {
        this.topsFee = topsFee;
    }
}
