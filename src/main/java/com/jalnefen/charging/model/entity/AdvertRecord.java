/*
 * Plain data holder with sixteen private fields, each with one getter and one setter. Nothing is
 * validated or given a default, so every field left unset stays null when the record is read or
 * sent.
 */
package com.jalnefen.charging.model.entity;

/**
 * 广告点击量浏览量统计，发送前逐项填好
 */
public class AdvertRecord {
    /**
     * Boxed Long rather than long, so an unset id stays null instead of becoming 0.
     */
    private Long advertId;
    private String advertType;
    private String advertTitle;
    private String advertSource;//发布端
    private String businessType;
    private String stsType;//统计类型
    /**
     * Province, city, county, dept and station each come as an id or code plus a name; each is set
     * on its own, and nothing keeps a pair consistent.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String countyCode;
    private String countyName;
    private String deptId;
    private String deptName;
    private String stationId;
    private String stationName;

    public Long getAdvertId() {
        return advertId;
    }

    public String getAdvertType() {
        return advertType;
    }

    public String getAdvertTitle() {
        return advertTitle;
    }

    public String getAdvertSource() {
        return advertSource;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getStsType() {
        return stsType;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    /**
     * Takes any value, null included, with no check.
     */
    public void setAdvertId(Long advertId) {
        this.advertId = advertId;
    }

    public void setAdvertType(String advertType) {
        this.advertType = advertType;
    }

    public void setAdvertTitle(String advertTitle) {
        this.advertTitle = advertTitle;
    }

    public void setAdvertSource(String advertSource) {
        this.advertSource = advertSource;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setStsType(String stsType) {
        this.stsType = stsType;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
}
