/*
 * Holds the data for one charging station: identity and address, coordinates and a radius, opening
 * hours, picture link, phone, a reference price, a list of ChargingBarand entries, a ParkRule for
 * parking fees and a follow flag. All scalar values are strings passed through the accessors
 * unchanged, and only collectType has a starting value. The list and rule objects are stored and
 * handed back by reference, with no copy.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;
import java.util.List;

public class ChargingPile implements Serializable {
    private String parkId; //: 51, //车场ID
    private String address; //:地址,
    /**
     * The price is text. Parse it before any arithmetic, since "2.3" and "2.30" are unequal
     * strings for the same amount.
     */
    private String referencePrice; //: 2.3,//收费价格
    private String name;  //:xx充电站,
    /**
     * Coordinates are strings, so any distance or radius check needs lat and lng converted to
     * numbers first.
     */
    private String lat; //纬度
    private String deptId;//计费规则所属部门id
    private String lng; //经度
    private String dateType; //: 1, //车场类型 1 露天车场 2不是
    private String radius;
    private String chargestationBusinessTime;//营业时间
    private String chargestationPictureUrl;//外观图路径
    private String countyName; //县区
    private String chargestationTel;//联系电话
    /**
     * The list reference is kept as given, so a caller that changes the list afterwards changes
     * this station too.
     */
    private List<ChargingBarand> barands;//充电品牌
    private ParkRule rule;//停车收费规则
    /**
     * Every new instance starts at "0", so a station that is never set reads as not followed.
     * Calling the setter with null replaces this default.
     */
    private String collectType="0"; //关注类型 1 已关注 0未关注

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(String referencePrice) {
        this.referencePrice = referencePrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getChargestationBusinessTime() {
        return chargestationBusinessTime;
    }

    public void setChargestationBusinessTime(String chargestationBusinessTime) {
        this.chargestationBusinessTime = chargestationBusinessTime;
    }

    public String getChargestationPictureUrl() {
        return chargestationPictureUrl;
    }

    public void setChargestationPictureUrl(String chargestationPictureUrl) {
        this.chargestationPictureUrl = chargestationPictureUrl;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getChargestationTel() {
        return chargestationTel;
    }

    public void setChargestationTel(String chargestationTel) {
        this.chargestationTel = chargestationTel;
    }

    public List<ChargingBarand> getBarands() {
        return barands;
    }

    public void setBarands(List<ChargingBarand> barands) {
        this.barands = barands;
    }

    public String getCollectType() {
        return collectType;
    }

    public void setCollectType(String collectType) {
        this.collectType = collectType;
    }

    public ParkRule getRule() {
        return rule;
    }

    public void setRule(ParkRule rule) {
        this.rule = rule;
    }
}
