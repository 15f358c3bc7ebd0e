/*
 * Builds a payment request as Serializable text fields covering the business type, channel,
 * department, method, order number, amounts, signature, time stamp, token and user id, plus a list
 * of per-line details. Nothing here computes totals, fills the signature or checks that the fields
 * agree, so the caller must set each value consistently before the object is sent.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;
import java.util.List;

public class OrderPayVo implements Serializable {
    private String businessType;//业务类型
    private String channel;//渠道
    private String deptId;
    private String method;//支付方式
    private String orderNo;//订单号
    /**
     * Not derived from details or from totalAmt; the caller must keep these amounts in step with
     * the detail lines.
     */
    private String realAmt;//应收总金额
    /**
     * Stored as given; this class neither computes nor checks it, so changing other fields after
     * setting it is not detected here.
     */
    private String sign;//签名
    private String timeStamp;//时间戳
    private String token;//用户Token
    private String totalAmt;//停车总金额
    private String userId;//用户Id

    /**
     * The details list is null until setDetails runs, so callers reading it must handle null.
     */
    private List<OrderPayDetailVo> details;


    public String getBusinessType() {
        return businessType;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeptId() {
        return deptId;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference show up in
     * this object.
     */
    public List<OrderPayDetailVo> getDetails() {
        return details;
    }

    public String getMethod() {
        return method;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getRealAmt() {
        return realAmt;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getToken() {
        return token;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public String getUserId() {
        return userId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    /**
     * Keeps the passed list, not a copy, so later edits to that list by the caller change this
     * request too.
     */
    public void setDetails(List<OrderPayDetailVo> details) {
        this.details = details;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
