/*
 * Pairs a pay channel and a priority, both text, with a choose flag that starts false.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class PayWayEntity implements Serializable{
    private String payChannel;
    /**
     * A String, so sorting on it puts "10" before "9"; it must be parsed to sort by numeric value.
     */
    private String priority;
    private boolean choose = false;

    public String getPayChannel() {
        return payChannel;
    }

    public String getPriority() {
        return priority;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
