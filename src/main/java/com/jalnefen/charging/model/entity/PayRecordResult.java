/*
 * Carries the outcome of a payment order: total amount, order serial, creation time, status code,
 * a failure message and a count of parking lots covered. Accessors store and return values
 * unchanged, and all start null.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class PayRecordResult implements Serializable {
    private String amount;//总金额
    /**
     * Integer, not int, so it is null when never set; unboxing it, as in int n =
     * getCommodityNum(), then throws NullPointerException.
     */
    private Integer commodityNum;//停车场数量
    private String createTime;//创建时间
    private String encryptionData;//最新收款码
    private String msg;//主动查询中的失败信息
    private String orderNo;//订单支付批次流水号
    private String parkFlag;

    /**
     * Integer.parseInt turns "-2" into -2, but a null status makes it throw NumberFormatException.
     */
    private String status;//支付状态:3-已支付 4-已退款 -2-普通退款失败 -3-现金退款失败

    public String getAmount() {
        return amount;
    }

    public Integer getCommodityNum() {
        return commodityNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEncryptionData() {
        return encryptionData;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getParkFlag() {
        return parkFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCommodityNum(Integer commodityNum) {
        this.commodityNum = commodityNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEncryptionData(String encryptionData) {
        this.encryptionData = encryptionData;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setParkFlag(String parkFlag) {
        this.parkFlag = parkFlag;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
