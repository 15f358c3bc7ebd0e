/*
 * Represents one parking or charging session as a flat, serializable bean. It holds the car and
 * its flags, where it parked (region codes down to village, lot, berth, coordinates) and entry and
 * exit times. It also holds the fee, discount, paid and arrears amounts, payment status and
 * serial, plus a nested ParkRecodeSupply with write-off and refund detail. Every value except
 * isEnable and recodeSupply is text. Each setter stores its argument unchanged and each getter
 * returns it, so no field is derived from another and related fields must be kept in step by the
 * caller.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping any field changes it, and instances serialized before such a change fail to read with
 * InvalidClassException.
 */
public class ParkRecord implements Serializable {
    private String arrearsAmount;
    private String attribution;
    /**
     * Codes here are matched as text: "1".equals(getCarNormalType()) is false for "01", " 1" or
     * null, so only the exact single-digit form hits a listed case.
     */
    private String carNormalType;//终端机识别的车辆类型 1-内部车 2-白名单  3-缴费车（提供白名单或临时有效停时间暂时设为0，即该车为内部车）
    private String carNumber;//车牌
    private String chargeType;//计费类型：1-停车 2-充电
    private String chargeUserId;
    private String chargeUserName;
    private String chargingRecodeId;//充电记录Id
    private String chargingTime;//充电时间
    private String cityCode;
    private String cityName;
    private String countyCode;
    private String countyName;
    /**
     * couponCode and discountAmount are set independently; storing a coupon code leaves
     * discountAmount unchanged.
     */
    private String couponCode;
    private String createById;//发布者Code
    private String deptId;//运营商Code
    private String deptName;//运营商名称
    private String discountAmount;//优惠金额
    /**
     * endDate and outSiteTime both hold a departure time, but each has its own setter and neither
     * updates the other, so code reading one must know which field the source filled in.
     */
    private String endDate;//离场时间
    /**
     * feeAmount, discountAmount, realAmount and arrearsAmount are never computed from each other
     * here. For example, a record with feeAmount "10" and discountAmount "3" keeps whatever
     * realAmount was last set, not "7", until setRealAmount is called.
     */
    private String feeAmount;//应收款
    private String feeId;
    /**
     * Times are kept as text in whatever format the source used; comparing two of them as strings
     * orders them correctly only when both share one fixed-width, year-first layout.
     */
    private String inSiteTime;//进场时间
    private String isCard;//是否车卡模式 0.否  1.是
    private String isColor;//是否是车辆黄横线 0.否  1.是
    private String isEmpasis;//重点车辆  0.不重点  1.重点车辆
    /**
     * isFee and isWhite both describe how the car is billed but are set separately; nothing here
     * maps one to the other.
     */
    private String isFee;//计费方式  0.临时车计费   1.白名单   2.错误车   3.禁行故   4.包月车   5.存量车   6.未停车
    private String isInvoice;//是否开发票 0.未开发票   1.已开发票
    private String isModel;//立案建模状态 0.未立案   1.已立案   2.建模中   3.建模失败
    private String isOil;
    /**
     * Not tied to outSiteTime: a record can hold "1" here while outSiteTime is still null, or the
     * reverse, when only one setter was called.
     */
    private String isOutSite;//是否已离场 0.未离场  1.已离场
    private String isTemp;//剩余停车时间   找零方式 0-无免费时长 1-不足一个计费周期舍弃 2-不足一个计费周期找给临时停车时间
    private String isWhite;//依据终端机上传endUser字段判断收费方式 （字段长度为2 并判断 1 和 2 为白名单 3 为存量车 0 为临时车）

    /**
     * Coordinates are text like the rest, so a distance calculation must parse lat and lng first;
     * Double.parseDouble throws NullPointerException on null and NumberFormatException on an empty
     * string.
     */
    private String  lat;//纬度
    private String  lng;//经度
    private String localCar;//是否是本地车
    private String lotId;
    private String lotNumber;//泊位
    private String noFeelPayment;//是否免密     0.否  1.是
    private String outSiteTime;//离场时间
    /**
     * parkId and parkName are copied text, not a reference to a ParkInfoOrg object, so a later
     * change to a lot's name does not reach records already built.
     */
    private String parkId;//停车场Code
    private String parkName;//停车场名称
    private String paySerial;//支付流水号
    /**
     * payStatus, payTime and paySerial are set separately, so a "1" here does not by itself mean
     * payTime or paySerial are filled.
     */
    private String payStatus;//缴费状态 0.未支付 1.已支付
    private String payTime;//缴费时间
    private String provinceCode;
    private String provinceName;
    private String realAmount;//实收款金额
    private String recodeId;//停车记录Id
    /**
     * Null until setRecodeSupply is called. Because ParkRecodeSupply is Serializable, serializing
     * this record writes the supply object with it. getRecodeSupply returns the same instance, so
     * edits made through it change this record.
     */
    private ParkRecodeSupply recodeSupply;//停车记录补充
    private String refundFlag;
    private String startDate;//支付起始时间
    /**
     * Stored as given, not computed from inSiteTime and outSiteTime, so updating either time
     * leaves stopTime as it was.
     */
    private String stopTime;//停车时长
    private String townCode;
    private String townName;
    private String url;//封面图
    private String villageCode;
    private String villageName;

    /**
     * The only field that starts non-null, as true, so a new record counts as enabled until
     * setEnable(false) is called. With the field named isEnable and accessors
     * isEnable()/setEnable(), JavaBeans introspection sees a property called enable, while
     * field-based tools see isEnable.
     */
    private boolean isEnable = true;

    public String getArrearsAmount() {
        return arrearsAmount;
    }

    public String getAttribution() {
        return attribution;
    }

    public String getCarNormalType() {
        return carNormalType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getChargeUserId() {
        return chargeUserId;
    }

    public String getChargeUserName() {
        return chargeUserName;
    }

    public String getChargingRecodeId() {
        return chargingRecodeId;
    }

    public String getChargingTime() {
        return chargingTime;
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

    public String getCouponCode() {
        return couponCode;
    }

    public String getCreateById() {
        return createById;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getEndDate() {
        return endDate;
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

    public String getIsCard() {
        return isCard;
    }

    public String getIsColor() {
        return isColor;
    }

    public String getIsEmpasis() {
        return isEmpasis;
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

    public String getIsOil() {
        return isOil;
    }

    public String getIsOutSite() {
        return isOutSite;
    }

    public String getIsTemp() {
        return isTemp;
    }

    public String getIsWhite() {
        return isWhite;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLocalCar() {
        return localCar;
    }

    public String getLotId() {
        return lotId;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public String getNoFeelPayment() {
        return noFeelPayment;
    }

    public String getOutSiteTime() {
        return outSiteTime;
    }

    public String getParkId() {
        return parkId;
    }

    public String getParkName() {
        return parkName;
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

    public ParkRecodeSupply getRecodeSupply() {
        return recodeSupply;
    }

    public String getRefundFlag() {
        return refundFlag;
    }

    public String getStartDate() {
        return startDate;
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

    public String getUrl() {
        return url;
    }

    public String getVillageCode() {
        return villageCode;
    }

    public String getVillageName() {
        return villageName;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setArrearsAmount(String arrearsAmount) {
        this.arrearsAmount = arrearsAmount;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public void setCarNormalType(String carNormalType) {
        this.carNormalType = carNormalType;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setChargeUserId(String chargeUserId) {
        this.chargeUserId = chargeUserId;
    }

    public void setChargeUserName(String chargeUserName) {
        this.chargeUserName = chargeUserName;
    }

    public void setChargingRecodeId(String chargingRecodeId) {
        this.chargingRecodeId = chargingRecodeId;
    }

    public void setChargingTime(String chargingTime) {
        this.chargingTime = chargingTime;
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

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCreateById(String createById) {
        this.createById = createById;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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

    public void setIsCard(String isCard) {
        this.isCard = isCard;
    }

    public void setIsColor(String isColor) {
        this.isColor = isColor;
    }

    public void setIsEmpasis(String isEmpasis) {
        this.isEmpasis = isEmpasis;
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

    public void setIsOil(String isOil) {
        this.isOil = isOil;
    }

    public void setIsOutSite(String isOutSite) {
        this.isOutSite = isOutSite;
    }

    public void setIsTemp(String isTemp) {
        this.isTemp = isTemp;
    }

    public void setIsWhite(String isWhite) {
        this.isWhite = isWhite;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLocalCar(String localCar) {
        this.localCar = localCar;
    }

    public void setLotId(String lotId) {
        this.lotId = lotId;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public void setNoFeelPayment(String noFeelPayment) {
        this.noFeelPayment = noFeelPayment;
    }

    public void setOutSiteTime(String outSiteTime) {
        this.outSiteTime = outSiteTime;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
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

    public void setRecodeSupply(ParkRecodeSupply recodeSupply) {
        this.recodeSupply = recodeSupply;
    }

    public void setRefundFlag(String refundFlag) {
        this.refundFlag = refundFlag;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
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

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVillageCode(String villageCode) {
        this.villageCode = villageCode;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
}
