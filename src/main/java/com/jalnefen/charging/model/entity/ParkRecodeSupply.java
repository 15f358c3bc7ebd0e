/*
 * Adds write-off, refund, payment-type and panorama-image details for a parking record, and
 * carries its own recodeId; ParkRecord holds one of these in its recodeSupply field. Values are
 * stored and returned exactly as set, with the two timestamps as java.util.Date and the amounts as
 * text.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;
import java.util.Date;

public class ParkRecodeSupply implements Serializable {

    /**
     * Fixed at 1 so serialized forms stay readable after compatible field changes; this matters
     * because serializing a ParkRecord also writes the nested instance of this class.
     */
    private static final long serialVersionUID = 1L;

    private String eliminateAmount;//销账金额

    private String eliminateRemork;//销账备注

    private String eliminateStatus;//销账状态

    /**
     * setEliminateTime stores the Date it receives and getEliminateTime returns that same object,
     * so calling setTime on a returned Date changes this record too; refundTime works the same
     * way.
     */
    private Date eliminateTime;//销账时间

    private String eliminateUser;//销账员

    private String  panoramaUrl;//全景图

    private String payType;//支付类型  1.无感支付   0.自助支付

    private String recodeId;//停车记录Id

    private String refundAmount;//退款金额

    private Date refundTime;//退款时间

    public String getEliminateAmount() {
        return eliminateAmount;
    }

    public String getEliminateRemork() {
        return eliminateRemork;
    }

    public String getEliminateStatus() {
        return eliminateStatus;
    }

    public Date getEliminateTime() {
        return eliminateTime;
    }

    public String getEliminateUser() {
        return eliminateUser;
    }

    public String getPanoramaUrl() {
        return panoramaUrl;
    }

    public String getPayType() {
        return payType;
    }

    public String getRecodeId() {
        return recodeId;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public Date getRefundTime() {
        return refundTime;
    }

    public void setEliminateAmount(String eliminateAmount) {
        this.eliminateAmount = eliminateAmount;
    }

    public void setEliminateRemork(String eliminateRemork) {
        this.eliminateRemork = eliminateRemork;
    }

    public void setEliminateStatus(String eliminateStatus) {
        this.eliminateStatus = eliminateStatus;
    }

    public void setEliminateTime(Date eliminateTime) {
        this.eliminateTime = eliminateTime;
    }

    public void setEliminateUser(String eliminateUser) {
        this.eliminateUser = eliminateUser;
    }

    public void setPanoramaUrl(String panoramaUrl) {
        this.panoramaUrl = panoramaUrl;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setRecodeId(String recodeId) {
        this.recodeId = recodeId;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setRefundTime(Date refundTime) {
        this.refundTime = refundTime;
    }
}
