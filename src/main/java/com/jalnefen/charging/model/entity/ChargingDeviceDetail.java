/*
 * Collects what is known about a single charging point in one mutable serializable bean: its
 * station, parking lock, pile, parking lot, port and video pile, plus the department and the
 * pricing that apply. Ids, power figures and status codes are all kept as strings. The accessors
 * neither parse nor check them, and pass null straight through. Pricing comes as a ParkPriceRule
 * and a list of ChargingPrice time slices, each held by reference. An error string sits alongside
 * the data.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;
import java.util.List;

public class ChargingDeviceDetail implements Serializable{
    private String chargeStationId; //	:	1280  ,//充电站ID
    private String chargeStationName; //    :	xx1号充电站  ,//充电站名称
    private String parkingLockId; //	:	1905  ,//地锁ID
    private String parkingLockName; //	:	地锁1  ,//地锁名称
    /**
     * Uses the same 0/1 coding as ChargingRecord.dcAcType, so the two can be compared as text.
     */
    private String dcAcType; //    :	1  ,//直流交流(0-直流,1-交流)
    private String chargepileName; //	:	xxx号充电桩  ,//充电桩名称
    /**
     * Read this as a fault flag with "0" as the healthy state, not as a boolean where 1 means
     * good.
     */
    private String deviceFlag; //   :	0  ,//设备在离线标志(1-离线,0-正常)
    /**
     * Power is text in kVA. Parse it before comparing, because string order puts "100" before "30"
     * even though 100 is the larger number.
     */
    private String maxPower; //	:	100  ,//最大功率(kVA)
    private String ratedPower; //	:	300  ,//额定功率(kVA)
    private String chargepileId; //	:	890  ,//充电桩ID
    private String lotNumber; //	:	88  ,//组织下的车位号
    private String chargepileSn; //    :	8163584  ,//充电桩编码
    private String manufacturerId; //	:	218  ,//生产厂商(字典 )
    private String gbStandard; //   :	2  ,//国网标准(0-国家/1-行标/2-其他)
    private String deptId; //	:	CV002  ,//部门Id
    /**
     * Only an id is held here. This class resolves no rule content from it.
     */
    private String feeId; //	:	1300  ,//计费策略(收费规则id)
    /**
     * Kept apart from portStatus, so the pile and its port carry separate enabled states in this
     * object. Disabled is the signed string "-1", so numeric parsing must allow a sign.
     */
    private String status; //  :	-1  ,//状态(0-启用/-1-停用)
    private String deptName; //:	充电站vv组织  ,//部门名称
    private String lotId; //	:	1380  ,//车位ID
    /**
     * portId, portSn and portNum are three distinct identifiers, and the example values all
     * differ, so one cannot stand in for another.
     */
    private String portId; //:	1571  ,//枪头表ID
    private String portSn; //	:	2  ,//枪头编码
    private String portNum; //	:	1  ,//枪头号
    private String portStatus; //	:	-1  ,//枪头状态(0-启用/-1-停用)
    private String videoPileId; //	:	1 ,//视频桩ID
    private String videoPileName; //	:	视频桩设备1  ,//视频桩名称
    /**
     * This nested object is null until set. The getter returns the same reference, so changes made
     * through it show up in this detail.
     */
    private ParkPriceRule parkPriceRule; //	:	地锁计费规则表,
    /**
     * The list is stored and returned by reference with no copy, so every holder shares it. It
     * stays null until setChargingPriceRule is called.
     */
    private List<ChargingPrice> chargingPriceRule; //	:	充电价格明细数组,
    /**
     * This class only stores the message and never sets it itself. It is null unless a caller uses
     * setError.
     */
    private String error;

    public String getError() {
        return error;
    }

    public List<ChargingPrice> getChargingPriceRule() {
        return chargingPriceRule;
    }

    public void setChargingPriceRule(List<ChargingPrice> chargingPriceRule) {
        this.chargingPriceRule = chargingPriceRule;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getChargeStationId() {
        return chargeStationId;
    }

    public void setChargeStationId(String chargeStationId) {
        this.chargeStationId = chargeStationId;
    }

    public String getChargeStationName() {
        return chargeStationName;
    }

    public void setChargeStationName(String chargeStationName) {
        this.chargeStationName = chargeStationName;
    }

    public String getParkingLockId() {
        return parkingLockId;
    }

    public void setParkingLockId(String parkingLockId) {
        this.parkingLockId = parkingLockId;
    }

    public String getParkingLockName() {
        return parkingLockName;
    }

    public void setParkingLockName(String parkingLockName) {
        this.parkingLockName = parkingLockName;
    }

    public String getDcAcType() {
        return dcAcType;
    }

    public void setDcAcType(String dcAcType) {
        this.dcAcType = dcAcType;
    }

    public String getChargepileName() {
        return chargepileName;
    }

    public void setChargepileName(String chargepileName) {
        this.chargepileName = chargepileName;
    }

    public String getDeviceFlag() {
        return deviceFlag;
    }

    public void setDeviceFlag(String deviceFlag) {
        this.deviceFlag = deviceFlag;
    }

    public String getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(String maxPower) {
        this.maxPower = maxPower;
    }

    public String getRatedPower() {
        return ratedPower;
    }

    public void setRatedPower(String ratedPower) {
        this.ratedPower = ratedPower;
    }

    public String getChargepileId() {
        return chargepileId;
    }

    public void setChargepileId(String chargepileId) {
        this.chargepileId = chargepileId;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getChargepileSn() {
        return chargepileSn;
    }

    public void setChargepileSn(String chargepileSn) {
        this.chargepileSn = chargepileSn;
    }

    public String getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public String getGbStandard() {
        return gbStandard;
    }

    public void setGbStandard(String gbStandard) {
        this.gbStandard = gbStandard;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getFeeId() {
        return feeId;
    }

    public void setFeeId(String feeId) {
        this.feeId = feeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getLotId() {
        return lotId;
    }

    public void setLotId(String lotId) {
        this.lotId = lotId;
    }

    public String getPortId() {
        return portId;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public String getPortSn() {
        return portSn;
    }

    public void setPortSn(String portSn) {
        this.portSn = portSn;
    }

    public String getPortNum() {
        return portNum;
    }

    public void setPortNum(String portNum) {
        this.portNum = portNum;
    }

    public String getPortStatus() {
        return portStatus;
    }

    public void setPortStatus(String portStatus) {
        this.portStatus = portStatus;
    }

    public String getVideoPileId() {
        return videoPileId;
    }

    public void setVideoPileId(String videoPileId) {
        this.videoPileId = videoPileId;
    }

    public String getVideoPileName() {
        return videoPileName;
    }

    public void setVideoPileName(String videoPileName) {
        this.videoPileName = videoPileName;
    }

    public ParkPriceRule getParkPriceRule() {
        return parkPriceRule;
    }

    public void setParkPriceRule(ParkPriceRule parkPriceRule) {
        this.parkPriceRule = parkPriceRule;
    }
}
