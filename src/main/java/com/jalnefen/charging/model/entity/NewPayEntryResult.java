/*
 * Carries the answer to a payment-start request as Serializable text: a QR code and a web link,
 * the department and order number, and a second group of six fields (appid, noncestr, partnerid,
 * prepayid, sign and timestamp). Every value is held exactly as received and none is computed,
 * parsed or checked here, so a caller passing these values on gets the same text that was set.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class NewPayEntryResult implements Serializable {
    /**
     * Null until set; nothing here requires that qrCode or webUrl is present, so callers must
     * check whichever one they use.
     */
    private String qrCode;
    private String webUrl;
    private String deptId;
    private String orderNo;


    private String appid;
    private String noncestr;
    private String partnerid;
    private String prepayid;
    /**
     * Only stored, never computed or verified here; altering its text or any of its sibling fields
     * before passing them on means the values no longer match what was received.
     */
    private String sign;
    /**
     * Kept as a String, not a number, so no conversion or time-zone handling happens in this
     * class.
     */
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
