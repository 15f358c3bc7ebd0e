/*
 * Serializable holder for one electricity fee, kept as a String rather than a number.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 电费价格信息Vo
 */
public class ElectricityFeesVo implements Serializable {
    private String price;//优惠前的价格

    public String getPrice() {
        return price;
    }
}
