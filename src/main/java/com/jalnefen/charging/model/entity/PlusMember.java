/*
 * Holds a PLUS member's validity end as a String, with no date parsing.
 */
package com.jalnefen.charging.model.entity;

/**
 * PLUS会员
 */
public class PlusMember {
    private String validEndDate;//有效期至

    public String getValidEndDate() {
        return validEndDate;
    }
}
