/*
 * Serializable, read-only charging gun with getters only. Its coded values are strings, so status,
 * deviceType and gbStandard must be compared with strings such as "2" rather than with numbers.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 充电桩(电站详情里的一个枪)
 */
public class ChargingDevice implements Serializable {
    private String sn;
    private String status;//0 空闲 1 已插枪 2 充电中 3 故障
    private String deviceName;
    private String portNum;
    private String chargepileParkingNo;//车位号
    private String deviceType;//1 直流 2 交流
    /**
     * Also a string, so it must be parsed before any numeric use.
     */
    private String ratedPower;//额定功率
    private String gbStandard;//1 国标2011 2 国标2015

    public String getSn() {
        return sn;
    }

    public String getStatus() {
        return status;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getPortNum() {
        return portNum;
    }

    public String getChargepileParkingNo() {
        return chargepileParkingNo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getRatedPower() {
        return ratedPower;
    }

    public String getGbStandard() {
        return gbStandard;
    }
}
