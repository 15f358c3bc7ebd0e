/*
 * Mutable serializable group pairing one index letter with a list of City entries; the list
 * reference is stored and handed back as is, never copied.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述:城市包装类
 */
public class CityArray implements Serializable {
    /**
     * 当前集合的首字母
     */
    private String letter;
    /**
     * 城市集合
     */
    private List<City> citylist;

    public List<City> getCitylist() {
        return citylist;
    }

    public String getLetter() {
        return letter;
    }

    public void setCitylist(List<City> citylist) {
        this.citylist = citylist;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
