/*
 * Carries three price totals as strings, each set and read through plain accessors with no checks
 * or conversion, and any field left unset reads back as null.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**带优惠券价格信息Vo*/
public class ReferencePriceVo implements Serializable{
    private String sumDiscounted;//优惠后的价格
    private String sumMemberPrice;//优惠券和会员优惠后的价格
    private String sumPrice;//优惠券和会员优惠前的价格

    /**
     * Returns the stored string as is; no formatting or arithmetic happens here, so callers parse
     * it themselves if they need a number.
     */
    public String getSumDiscounted() {
        return sumDiscounted;
    }

    public String getSumMemberPrice() {
        return sumMemberPrice;
    }

    public String getSumPrice() {
        return sumPrice;
    }

    public void setSumDiscounted(String sumDiscounted) {
        this.sumDiscounted = sumDiscounted;
    }

    public void setSumMemberPrice(String sumMemberPrice) {
        this.sumMemberPrice = sumMemberPrice;
    }

    public void setSumPrice(String sumPrice) {
        this.sumPrice = sumPrice;
    }
}
