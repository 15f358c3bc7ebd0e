/*
 * Read-only pair of address text and city name used together as one lookup condition.
 */
package com.jalnefen.charging.model.entity;

/**
 * 按地址查坐标的条件
 */
public class QueryAddress {
    private String address;
    private String city;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
