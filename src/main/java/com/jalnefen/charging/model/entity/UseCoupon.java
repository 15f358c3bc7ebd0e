/*
 * Carries the outcome of applying one card to a fee: the card's id and number with the fee before
 * and after, all as strings stored and returned unchanged.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**使用充电卡*/
public class UseCoupon implements Serializable {
    /**
     * A fixed version id keeps serialized forms readable after compatible field changes instead of
     * relying on a computed one.
     */
    private static final long serialVersionUID = -1;

    private String couponId; //充电卡id
    private String newFee; //使用充电卡后的费用
    private String oldFee; //打折前的费用
    private String sn; //充电卡编号

    public String getCouponId() {
        return couponId;
    }

    public String getNewFee() {
        return newFee;
    }

    public String getOldFee() {
        return oldFee;
    }

    public String getSn() {
        return sn;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setNewFee(String newFee) {
        this.newFee = newFee;
    }

    public void setOldFee(String oldFee) {
        this.oldFee = oldFee;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
