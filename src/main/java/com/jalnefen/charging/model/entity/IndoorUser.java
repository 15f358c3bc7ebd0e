/*
 * Holds one internal-user application as a flat, mutable bean: the park, the applicant's name,
 * phone and address, a lot, a family contact and a vehicle. Every field is a String, flags
 * included, so a flag holds "0" or "1" as text and must be compared as text. Callers fill it
 * through setters and read it back through getters, except parkName, which has a setter only.
 */
package com.jalnefen.charging.model.entity;

/**
 * 内部用户申请
 */
public class IndoorUser {
    private String parkId;
    private String parkName;
    /**
     * The applicant's own name and phone; the family fields further down hold a second person's
     * details.
     */
    private String name;
    private String tel;
    private String type;//0、1
    /**
     * Address and buildNumber are free text that the setters store unchanged, with no format
     * check.
     */
    private String address;
    private String buildNumber;//楼号
    private String isFixed;//是否固定车位 0、1
    private String lotNumber;//车位号
    /**
     * A second person's name, phone and relation to the applicant, each stored as free text with
     * no validation here.
     */
    private String familyName;
    private String familyTel;
    private String familyRelation;
    /**
     * lotType is a plain String, and no set of allowed values is enforced by this class.
     */
    private String lotType;
    /**
     * carNumber and isColor are stored and returned unchanged, so any formatting of the plate is
     * up to the caller.
     */
    private String carNumber;
    private String isColor;

    public String getParkId() {
        return parkId;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public String getIsFixed() {
        return isFixed;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getFamilyTel() {
        return familyTel;
    }

    public String getFamilyRelation() {
        return familyRelation;
    }

    public String getLotType() {
        return lotType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getIsColor() {
        return isColor;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public void setIsFixed(String isFixed) {
        this.isFixed = isFixed;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setFamilyTel(String familyTel) {
        this.familyTel = familyTel;
    }

    public void setFamilyRelation(String familyRelation) {
        this.familyRelation = familyRelation;
    }

    public void setLotType(String lotType) {
        this.lotType = lotType;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setIsColor(String isColor) {
        this.isColor = isColor;
    }
}
