/*
 * Serializable top-level wrapper holding the list of CityArray letter groups, stored and returned
 * by reference.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述:City包装类
 */

public class CityArrays implements Serializable {
    /**
     * 包装数组
     */
    private List<CityArray> city;

    public List<CityArray> getCity() {
        return city;
    }

    public void setCity(List<CityArray> city) {
        this.city = city;
    }
}
