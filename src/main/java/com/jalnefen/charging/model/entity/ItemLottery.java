/*
 * Holds one prize entry as Serializable text fields (sort key, two links, name and id) plus a
 * check flag that starts true, so a new item reads as checked until setCheck(false) is called.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class ItemLottery implements Serializable {
    /**
     * All five fields are declared on this one line and each is null until its setter runs.
     * Because orderSort is a String, sorting on it compares text, not numbers.
     */
    private String orderSort,couponSuccessUrl,couponUrl,prizeName,id;



    /**
     * The true default means only explicit unchecking changes the value that isCheck reports.
     */
    private boolean check=true;

    public String getCouponSuccessUrl() {
        return couponSuccessUrl;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public String getId() {
        return id;
    }

    public String getOrderSort() {
        return orderSort;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setCouponSuccessUrl(String couponSuccessUrl) {
        this.couponSuccessUrl = couponSuccessUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderSort(String orderSort) {
        this.orderSort = orderSort;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }
}
