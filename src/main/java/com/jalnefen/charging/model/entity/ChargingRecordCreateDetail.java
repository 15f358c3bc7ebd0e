/*
 * Carries one row of a ChargingRecordCreate: the record id, its creation time and the vehicle
 * plate data. All are strings with no checks in the accessors.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class ChargingRecordCreateDetail  implements Serializable {
    private String recodeId; //		:	2099 ,//	记录主键
    /**
     * This uses dashes and colons, not the fourteen-digit form of ChargingRecord's time fields, so
     * parse each format with its own pattern.
     */
    private String createTime; //		:	'2018-10-24 11:27:35'   ,//	创建时间
    /**
     * A physical plate colour code kept apart from carNormalType. The two codes are set
     * independently.
     */
    private String isColor; //		:	'1'   ,//	车牌照实物颜色(1-蓝色，2-黄色，3-黑色)
    private String carNormalType; //		:	'1'   ,//	车牌颜色（1:蓝牌，2:黄牌，3:黑牌，4:绿牌）
    private String  carNumber; //		:	'6666'   ,//	车牌号

    public String getRecodeId() {
        return recodeId;
    }

    public void setRecodeId(String recodeId) {
        this.recodeId = recodeId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsColor() {
        return isColor;
    }

    public void setIsColor(String isColor) {
        this.isColor = isColor;
    }

    public String getCarNormalType() {
        return carNormalType;
    }

    public void setCarNormalType(String carNormalType) {
        this.carNormalType = carNormalType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }
}
