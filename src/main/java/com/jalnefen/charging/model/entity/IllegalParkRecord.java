/*
 * Holds one parking record as a flat Serializable bean covering identifiers, plate, entry and exit
 * times, amounts, payment state, image links, region names and codes, and the user fields, with
 * every value kept as a String. Callers fill it through the setters and read it back through the
 * getters. No method parses, validates or converts anything, so amounts, times and flags keep
 * exactly the text they were given. The only preset value is payChoose, which starts as "0"; every
 * other field starts as null.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class IllegalParkRecord implements Serializable {

    /**
     * The stream version is fixed. Serialized instances stay readable across builds while the
     * field set stays compatible, and changing this number makes earlier serialized instances fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 记录ID
     */
    private String recodeId;

    /**
     * 车牌
     */
    private String carNumber;

    /**
     * Stored as raw text with no allowed-value check, so whatever the caller sets, including null,
     * is kept and returned unchanged.
     */
    private String carNormalType;

    /**
     * 单位ID
     */
    private String deptId;

    /**
     * 停车场ID
     */
    private String parkId;

    /**
     * 进场时间
     */
    private String inSiteTime;

    /**
     * 出场时间
     */
    private String outSiteTime;

    /**
     * 停留时间
     */
    private String stopTime;

    /**
     * 金额
     */
    private String feeAmount;

    /**
     * 应收
     */
    private String realAmount;

    /**
     * 状态
     */
    private String payStatus;

    /**
     * Kept independently of feeAmount and realAmount, so nothing in this class keeps these three
     * consistent with each other; whoever fills the record must do that.
     */
    private String feeId;

    /**
     * 图片的URL
     */
    private String panoramaUrl;

    /**
     * 车牌图片的URL
     */
    private String carNoUrl;

    /**
     * This flag, like isOutSite, isFee and isInvoice below, is a String rather than a boolean. It
     * has no default and reads as null until set, so readers must handle null and compare its text
     * with equals, not with ==.
     */
    private String isModel;

    /**
     * Set independently of outSiteTime, so a value here does not imply that an exit time is
     * present, and the reverse holds too.
     */
    private String isOutSite;

    /**
     * 支付时间
     */
    private String payTime;

    /**
     * 支付流水号
     */
    private String paySerial;

    /**
     * Stored as given; the bean itself never fills it or checks it against userId.
     */
    private String createById;

    private String isFee;

    private String isInvoice;

    /**
     * 用户Id
     */
    private String userId;


    /**
     * Set separately from deptId, so nothing guarantees that the name and the id describe the same
     * entry.
     */
    private String deptName; //车场Name

    /**
     * Free text with no check against any fixed set of colours; an unset value reads back as null.
     */
    private String colorType;//车牌颜色


    /**
     * Set separately from parkId, so the name and the id can disagree if only one of them is
     * updated.
     */
    private String parkName;

    /**
     * Only stored; setting it does not hide, filter or otherwise change how the bean behaves.
     */
    private String delFlag;


    /**
     * The region codes and names are independent fields. Setting a code never fills or checks the
     * matching name, so each pair must be set together by the caller.
     */
    private String countyCode;
    private String cityCode;
    private String provinceCode;
    private String countyName;
    private String cityName;
    private String provinceName;
    /**
     * Pairs with chargeUserName below; the two are set separately and are not checked against each
     * other.
     */
    private String chargeUserId;


    /**
     * Stored as given, like the town and village code and name pairs that follow, with no link
     * enforced between a code and its name.
     */
    private String attribution;
    private String townName;
    private String townCode;
    private String villageCode;
    private String villageName;
    private String chargeUserName;


    //是否是选中支付
    private String payChoose = "0";


    /**
     * Each getter returns the stored reference without defaulting, so a field that was never set
     * reads back as null; payChoose is the one exception.
     */
    public String getAttribution() {
        return attribution;
    }

    public String getCarNoUrl() {
        return carNoUrl;
    }

    public String getCarNormalType() {
        return carNormalType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getChargeUserId() {
        return chargeUserId;
    }

    public String getChargeUserName() {
        return chargeUserName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getColorType() {
        return colorType;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getCreateById() {
        return createById;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public String getFeeId() {
        return feeId;
    }

    public String getInSiteTime() {
        return inSiteTime;
    }

    public String getIsFee() {
        return isFee;
    }

    public String getIsInvoice() {
        return isInvoice;
    }

    public String getIsModel() {
        return isModel;
    }

    public String getIsOutSite() {
        return isOutSite;
    }

    public String getOutSiteTime() {
        return outSiteTime;
    }

    public String getPanoramaUrl() {
        return panoramaUrl;
    }

    public String getParkId() {
        return parkId;
    }

    public String getParkName() {
        return parkName;
    }

    /**
     * Returns "0" on a fresh instance because of the field preset, and keeps returning it until
     * setPayChoose replaces it.
     */
    public String getPayChoose() {
        return payChoose;
    }

    public String getPaySerial() {
        return paySerial;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public String getRecodeId() {
        return recodeId;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getTownCode() {
        return townCode;
    }

    public String getTownName() {
        return townName;
    }

    public String getUserId() {
        return userId;
    }

    public String getVillageCode() {
        return villageCode;
    }

    public String getVillageName() {
        return villageName;
    }

    /**
     * Setters assign with no checks. Passing null clears the field, and an empty or malformed
     * string is stored exactly as given.
     */
    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public void setCarNoUrl(String carNoUrl) {
        this.carNoUrl = carNoUrl;
    }

    public void setCarNormalType(String carNormalType) {
        this.carNormalType = carNormalType;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setChargeUserId(String chargeUserId) {
        this.chargeUserId = chargeUserId;
    }

    public void setChargeUserName(String chargeUserName) {
        this.chargeUserName = chargeUserName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setCreateById(String createById) {
        this.createById = createById;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    public void setFeeId(String feeId) {
        this.feeId = feeId;
    }

    public void setInSiteTime(String inSiteTime) {
        this.inSiteTime = inSiteTime;
    }

    public void setIsFee(String isFee) {
        this.isFee = isFee;
    }

    public void setIsInvoice(String isInvoice) {
        this.isInvoice = isInvoice;
    }

    public void setIsModel(String isModel) {
        this.isModel = isModel;
    }

    public void setIsOutSite(String isOutSite) {
        this.isOutSite = isOutSite;
    }

    public void setOutSiteTime(String outSiteTime) {
        this.outSiteTime = outSiteTime;
    }

    public void setPanoramaUrl(String panoramaUrl) {
        this.panoramaUrl = panoramaUrl;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    /**
     * Any text is accepted, and passing null removes the "0" preset so that later reads return
     * null.
     */
    public void setPayChoose(String payChoose) {
        this.payChoose = payChoose;
    }

    public void setPaySerial(String paySerial) {
        this.paySerial = paySerial;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public void setRecodeId(String recodeId) {
        this.recodeId = recodeId;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVillageCode(String villageCode) {
        this.villageCode = villageCode;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
}
