/*
 * Models a parking card pass for one plate: its package type, owning department, price, remaining
 * count, validity window and covered parks, plus a selection flag. Every field is a string except
 * isSelected, and all access goes through plain getters and setters.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 停车卡券实体类
 */
public class CardVip implements Serializable {

    /**
     * Two label constants for pass kinds; no method in this class compares them with type or
     * comboType.
     */
    public static final String CARD_TIMES = "停车次卡";
    public static final String CARD_MONTH = "停车月卡";

    /**
     * Defaults to false. The accessors are isSelected and setSelected, so bean-style tools see a
     * property named selected while the field itself is named isSelected.
     */
    private boolean isSelected = false; //是否选择
    private String carNumber;	//车牌号码
    private String comboType;	//套餐类型
    private String deptId;	//部门ID
    private String deptName;	//部门名称
    private String endValidity;	//结束时间
    /**
     * Price is kept as text, so formatting and arithmetic are left to callers.
     */
    private String fee;	//价格
    private String isColor;
    private String logId;	//ID
    private String name;	//套餐名称
    /**
     * Remaining count is a string, so parse it before comparing or decrementing, and expect null
     * when it is absent.
     */
    private String num;	//可用剩余次数(天数)
    private String parkName;	//停车场名称
    /**
     * Kept separate from parkName, and nothing here derives one from the other.
     */
    private String parkNames;	//停车场名称
    private String parkingRange;	//停车场范围
    /**
     * Start and end of validity are unparsed strings, and no ordering between them is enforced.
     */
    private String startValidity;	//开始时间
    private String type;	//套餐分类
    private String value;		//套餐说明

    public String getCarNumber() {
        return carNumber;
    }

    public String getComboType() {
        return comboType;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getEndValidity() {
        return endValidity;
    }

    public String getFee() {
        return fee;
    }

    public String getIsColor() {
        return isColor;
    }

    public String getLogId() {
        return logId;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getParkName() {
        return parkName;
    }

    public String getParkNames() {
        return parkNames;
    }

    public String getParkingRange() {
        return parkingRange;
    }

    public String getStartValidity() {
        return startValidity;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setComboType(String comboType) {
        this.comboType = comboType;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setEndValidity(String endValidity) {
        this.endValidity = endValidity;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setIsColor(String isColor) {
        this.isColor = isColor;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setParkNames(String parkNames) {
        this.parkNames = parkNames;
    }

    public void setParkingRange(String parkingRange) {
        this.parkingRange = parkingRange;
    }

    /**
     * This setter is the only way to change selection. Assigning without this works because the
     * parameter is named selected, not isSelected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStartValidity(String startValidity) {
        this.startValidity = startValidity;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
