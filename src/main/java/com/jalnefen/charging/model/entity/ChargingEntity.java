/*
 * Pairs a charging flag with a record id, both strings that the accessors store and return
 * unchanged, null included.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class ChargingEntity implements Serializable{
    private String isCharging;
    private String recodeId; //订单id

    public String getIsCharging() {
        return isCharging;
    }

    public void setIsCharging(String isCharging) {
        this.isCharging = isCharging;
    }

    public String getRecodeId() {
        return recodeId;
    }

    public void setRecodeId(String recodeId) {
        this.recodeId = recodeId;
    }
}
