/*
 * Mutable serializable request body for creating an order: header fields for business type,
 * channel, subsystem, method, order number, amounts, signature and user, plus a list of
 * CreateOrderDetailVo lines. It only holds values; nothing here computes the signature or checks
 * totalAmt and realAmt against the lines.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;
import java.util.List;

public class CreateOrderVo implements Serializable {
    /**
     * 交易类型
     */
    private String businessType;
    /**
     * 渠道
     */
    private String channel;
    /**
     *子系统编码
     */
    private String deptId;
    /**
     * 明细
     */
    private List<CreateOrderDetailVo> details;
    /**
     * 接口
     */
    private String method;
    /**
     * 订单编码
     */
    private String orderNo;
    /**
     * 真实金额
     */
    private String realAmt;
    /**
     * 数字签名
     */
    private String sign;
    /**
     * 总金额
     */
    private String totalAmt;
    /**
     * 用户id
     */
    private String userId;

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
     * Returns the same list instance that was set, or null if none was, so adding lines through it
     * changes this request directly.
     */
    public List<CreateOrderDetailVo> getDetails() {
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

    public void setDetails(List<CreateOrderDetailVo> details) {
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

    /**
     * Stores the signature text verbatim; no check ties it to the other fields.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * totalAmt and realAmt are separate strings with no derived relation in this class.
     */
    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
