/*
 * Serializable city with five string fields, each with a getter and a setter. lat and lng are
 * strings, so a caller must parse them before using them as coordinates.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {
    private String name;
    private String pinyin;
    /**
     * Plain string, so any leading zeros in a code stay as given.
     */
    private String code;//行政区划编码
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
