/*
 * Groups charging devices under one manufacturer. It holds the manufacturer's id and name, string
 * counts of bookable, fast and slow devices with idle counts for fast and slow, a price detail
 * list, and separate device lists for books, fast and slow.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing requires the ChargingPrice and ChargingDevice elements to be serializable too,
 * because the lists are written with the object.
 */
public class ChargingBarand implements Serializable{

    private String manufacturerId;
    private String manufacturerName;
    /**
     * The counts are strings carried alongside the lists; nothing here checks that fastSum matches
     * fast.size() or that idle counts stay at or below the totals.
     */
    private String bookSum;
    private String fastSum;
    private String fastIdle;
    private String slowSum;
    /**
     * Only fast and slow carry an idle count; books has no matching idle field.
     */
    private String slowIdle;
    private List<ChargingPrice> priceDetails;
    /**
     * Each list setter keeps the caller's reference and each getter returns it directly, so edits
     * through either side change this object's lists.
     */
    private List<ChargingDevice> books;
    private List<ChargingDevice> fast;
    private List<ChargingDevice> slow;

    public String getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getBookSum() {
        return bookSum;
    }

    public void setBookSum(String bookSum) {
        this.bookSum = bookSum;
    }

    public String getFastSum() {
        return fastSum;
    }

    public void setFastSum(String fastSum) {
        this.fastSum = fastSum;
    }

    public String getFastIdle() {
        return fastIdle;
    }

    public void setFastIdle(String fastIdle) {
        this.fastIdle = fastIdle;
    }

    public String getSlowSum() {
        return slowSum;
    }

    public void setSlowSum(String slowSum) {
        this.slowSum = slowSum;
    }

    public String getSlowIdle() {
        return slowIdle;
    }

    public void setSlowIdle(String slowIdle) {
        this.slowIdle = slowIdle;
    }

    public List<ChargingPrice> getPriceDetails() {
        return priceDetails;
    }

    public void setPriceDetails(List<ChargingPrice> priceDetails) {
        this.priceDetails = priceDetails;
    }

    public List<ChargingDevice> getBooks() {
        return books;
    }

    public void setBooks(List<ChargingDevice> books) {
        this.books = books;
    }

    public List<ChargingDevice> getFast() {
        return fast;
    }

    public void setFast(List<ChargingDevice> fast) {
        this.fast = fast;
    }

    public List<ChargingDevice> getSlow() {
        return slow;
    }

    public void setSlow(List<ChargingDevice> slow) {
        this.slow = slow;
    }
}
