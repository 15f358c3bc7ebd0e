/*
 * Holds a simpler parking fee rule as four text values (a non-charging free time, a fee, a free
 * time and a cap), each stored and returned unchanged, never parsed or checked, and null until
 * set.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class ParkRule implements Serializable {
    private String changingTime;//非充电免费时长
    private String fee;
    private String freeTime;//免费时长
    private String topsFee;//封顶费用

    public String getChangingTime() {
        return changingTime;
    }

    public String getFee() {
        return fee;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public String getTopsFee() {
        return topsFee;
    }

    public void setChangingTime(String changingTime) {
        this.changingTime = changingTime;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public void setTopsFee(String topsFee) {
        this.topsFee = topsFee;
    }

}
