/*
 * Groups one order number with a list of ChargingRecordCreateDetail rows. The list is stored and
 * returned by reference, so a caller that changes it changes this object too.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;
import java.util.List;

public class ChargingRecordCreate implements Serializable {
    private String orderNo; //  订单号
    private List<ChargingRecordCreateDetail> details;

    public List<ChargingRecordCreateDetail> getDetails() {
        return details;
    }

    public void setDetails(List<ChargingRecordCreateDetail> details) {
        this.details = details;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
