/*
 * Describes one vehicle bound to a user, bundling its plate details and status codes with the
 * ChargingRecord and ParkRecord objects it is linked to. Status, type and colour codes stay
 * strings whose meanings are listed beside each field. toString renders the whole object,
 * including the nested records, as JSON through Gson.
 */
package com.jalnefen.charging.model.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class UserCar implements Serializable{
    private String authStatus; //认证状态  1 等待验证   3 验证通过  4 验证失败  5认证中
    private String carNormalType; //车辆品牌 0 普通车 1 新能源车
    private String carNumber; //车牌号
    private ChargingRecord chargingRecord; //充电记录信息
    private String colorType;  //1=蓝色, 2=绿色 ,3=农用 ,4=使馆, 5=学生,6=港澳,7=警用
    private String logId; //一个车牌号在每一次计费开始都会产生唯一流水ID，这个I D贯穿整个充电过程
    private ParkRecord parkRecord; //停车记录信息
    private String userId; //车辆所属用户ID
    /**
     * Unlike the other fields this flag is a primitive defaulting to false, so it is never null
     * and Gson writes it under the name isSelected.
     */
    private boolean isSelected = false;

    public String getAuthStatus() {
        return authStatus;
    }

    public String getCarNormalType() {
        return carNormalType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public ChargingRecord getChargingRecord() {
        return chargingRecord;
    }

    public String getColorType() {
        return colorType;
    }

    public String getLogId() {
        return logId;
    }

    public ParkRecord getParkRecord() {
        return parkRecord;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public void setCarNormalType(String carNormalType) {
        this.carNormalType = carNormalType;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setChargingRecord(ChargingRecord chargingRecord) {
        this.chargingRecord = chargingRecord;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setParkRecord(ParkRecord parkRecord) {
        this.parkRecord = parkRecord;
    }

    /**
     * The setter and getter drop the field's is prefix, so bean-style tools see a property named
     * selected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call; every non-transient field is serialized reflectively,
        // nested records included, and null fields are left out under Gson's default settings.
        return new Gson().toJson(this);
    }
}
