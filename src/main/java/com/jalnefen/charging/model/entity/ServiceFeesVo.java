/*
 * Holds three service-fee figures as strings, one for each stage of discounting, with accessors
 * that store and return values unchanged; nothing here computes one figure from another.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**调用服务计算服务费价格信息Vo*/
public class ServiceFeesVo implements Serializable{
    private String discounted;//优惠后的价格
    private String memberPrice;//会员优惠后的价格
    private String price;//优惠前的价格

    public String getDiscounted() {
        return discounted;
    }

    public String getMemberPrice() {
        return memberPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setDiscounted(String discounted) {
        this.discounted = discounted;
    }

    public void setMemberPrice(String memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
