/*
 * Carries one charging session as a flat, mutable serializable bean. It holds plate data, user,
 * station and device ids, timing, billing amounts, settlement, invoice and refund state, location
 * codes and names, and picture links. Every value, numeric or not, is a string that the getters
 * and setters pass through untouched, with no parsing, range check or null guard. Times come in
 * two text formats. Several flags use "0" for the finished state rather than for false, so check
 * each field's own coding before comparing.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class ChargingRecord implements Serializable{
    /**
     * Spelt recodeId here, in ChargingEntity and in ChargingRecordCreateDetail. Any mapping by
     * field or property name has to keep this spelling.
     */
    private String recodeId; //	:	2099 ,//记录主键
    /**
     * Plate data is split across attribution and carNumber. The two colour codes live further
     * down, in carNormalType and isColor.
     */
    private String attribution; //	:	'粤' ,//车牌归属
    private String carNumber; //	:	'6666' ,//车牌号
    private String userId; //	:	578  ,//用户ID
    /**
     * These are fixed-width fourteen-digit strings, so String.compareTo on two of them orders them
     * in time. The same holds for serverTime, insertionTime, payTime, refundTime and drawingTime.
     */
    private String chargingStartTime; //	:	20181024112758  ,//开始充电时间(yyyyMMddHHmmss)
    private String chargingEndTime; //	:	20181024112758   ,//结束充电时间(yyyyMMddHHmmss)
    /**
     * This is in minutes, while the timestamps resolve to seconds. A span worked out from them
     * must be divided by 60 before comparing, e.g. 780 s is 13 min.
     */
    private String chargingTime; //	:	13  ,//充电时长(分钟)
    private String chargingCapacity; //	:	25  ,//充电电量(kW.h)
    private String chargestationId; //	:	932   ,//充电站ID
    private String countyName; //    :	'xx县'  ,//县(区)名称
    private String villageName; //    :	'xx村'  ,//村(镇)名称
    private String chargestationName; //	:	'xx充电站'  ,//充电站名称
    private String deptId; //	:	DV002  ,//部门id
    private String deptName; //	:	'充电站vv组织'  ,//部门名称
    private String lotId; //:	979  ,//车位ID
    private String lotNumber; //	:	90   ,//车位编码
    private String muzzleId; //	:	19   ,//枪头ID
    private String muzzleName; //	:	2  ,//枪头名称
    private String deviceId; //	:	742  ,//充电桩ID
    private String deviceName; //	:	'xxx号充电桩'  ,//充电桩名称
    private String deviceSn; //    :	8205679  ,//充电桩编码
    private String muzzleSn; //    :  4601  ,//枪头编码
    /**
     * Uses the same coding as ChargingDeviceDetail.dcAcType, so values compare as text across the
     * two classes.
     */
    private String dcAcType; //  :	'0'  ,//0-直流，1-交流
    /**
     * An ended session is either "3" or "4", so a check for finished sessions has to accept both
     * codes.
     */
    private String chargingStatus; //	:	'2'  ,//充电状态(1-未开始充电、2-正常充电、3-正常结束、4-异常结束)
    /**
     * The example order number has 21 digits, more than a long can hold (19 digits at most), so it
     * must stay text.
     */
    private String orderNo; //	:	'201810241606293135300'  ,//订单号
    private String serverTime; //	:	'20181024110929'   ,//服务器当前时间(yyyyMMddHHmmss)
    private String insertionTime; //	:	'20181024110100'   ,//记录插入时间(yyyyMMddHHmmss)
    /**
     * This has three values, not two. A record can be undeleted and still ended ("2"), so "not 1"
     * does not mean active.
     */
    private String delFlag; //	:	'0'  ,//删除状态(0-正常，1-删除,2-已结束)
    /**
     * Only "0" means unfinished and every other listed code is a stop reason. An ended check is
     * therefore simply "not equal to "0"".
     */
    private String endMsg; //	:	0  ,//充电结束返回值(0:未结束 1:拉枪结束 2:功率小于10w持续三分钟 3:u盘拔除 4:结算停止 5:远程停止 6:绝缘故障 7:急停故障 8:枪连接异常 9:枪未连接结束 10:启动失败 11:输出接触器故障 13:电能表异常 14:功率起伏过大异常结束 15:刷代用卡结束充电)
    /**
     * The sense is inverted: "0" is the settled state, the opposite of reading isFee as a yes/no
     * flag.
     */
    private String isFee; //  :	'0'   ,//是否已结算(0-已结算,1-未结算)
    /**
     * Meter readings are in Wh and chargingCapacity is in kWh. For example, 11000 Wh equals 11
     * kWh, so divide by 1000 before setting one against the other.
     */
    private String toDevicePower; //  :	11000  ,//充电桩表码初始值(W.h)
    private String feeId; //	:	1  ,//计费策略ID
    private String payTime; //	:	'20181024114508'  ,//支付时间(yyyyMMddHHmmss)
    private String electricityFee; //	:	2  ,//电费
    /**
     * Money fields are text in yuan. Parse them, for instance to BigDecimal, before summing, since
     * "0.80" and "0.8" are unequal strings for the same amount.
     */
    private String realAmt; //	:	111  ,//实收总金额(元)(Total.Fee)
    private String disAmt; //	:	0  ,//折扣金额(元)
    private String prepaidRealAmt; //	:	0  ,//实收预扣金额(元)
    private String prepaidDisAmt; //	:	1  ,//折扣预扣金额(元)
    private String prepaidAmt; //	:	0.80,//扣款预留金额(元)
    /**
     * Region codes are kept as text, so any leading zeros survive. They are set independently of
     * the region names further down.
     */
    private String countyCode; //	:	320102,//县(区)编码
    private String provinceCode; //	:	420000,//省份编码
    private String cityCode; //	:	480000,//城市编码
    private String townCode; //	:	2345345,//镇(村)编码
    /**
     * This uses the same inverted sense as isFee: "0" is the done state.
     */
    private String isInvoice; //:	'0'  ,//是否已开票(0-已开票,1-未开票)
    /**
     * This is the plate category colour. isColor near the end holds the physical plate colour, and
     * the two are set separately.
     */
    private String carNormalType; //	:	'1'  ,//车牌颜色（1:蓝牌，2:黄牌，3:黑牌，4:绿牌）
    private String arrearsAmt; //	:	0.91   ,//欠费金额(元)
    /**
     * Unlike the fourteen-digit fields, this one uses dashes and colons. It cannot be compared as
     * text with them, so parse each format with its own pattern.
     */
    private String createTime; //	:	'2018-10-24 11:27:35'    ,//充电记录创建时间('yyyy-MM-dd HH:mm:ss')
    private String feeAmt; //	:	10  ,//扣款金额(元)
    /**
     * There are three codes and "0" means counted. A filter for counted records must test for "0"
     * and not for a truthy value.
     */
    private String isModel; //	:	'0'  ,//是否统计(0-统计,1-不统计,2-初始化excel记录)
    /**
     * One field mixes a fixed sentinel with member phone numbers. Compare it with the sentinel
     * text before treating the value as a phone number.
     */
    private String prepaidDisType; //	:	20170409  ,//预留金额折扣类型(20170409-无,其他为会员手机号)
    /**
     * The examples show placeholder text for unknown regions, so a non-null name does not prove
     * the region is known.
     */
    private String provinceName; //	:	未知省份  ,//省名称
    private String cityName; //	:	'未知城市'   ,//市名称
    private String townName; //	:	'未知县'   ,//县名称
    /**
     * Only links are held; the images themselves are not part of this object.
     */
    private String inSitePicture; //进场图片url
    private String  outSitePicture; //离场图片url
    /**
     * There are four states. A check for a completed refund must test for "3" alone, because "1"
     * and "2" mark refunds that are not done.
     */
    private String refundFlag; //是否退款(0-未退款,1-退款中，2-退款异常,3-已退款)
    private String refundAmt; //退款金额
    private String refundTime; //退款时间，yyyyMMddHHmmss
    private String drawingTime; //出单时间(yyyyMMddHHmmss)
    private String feeElectricityAmt; //	:	''  ,//电费金额
    private String feeServiceAmt; //	:	''  ,//服务费金额
    private String chooseServiceFee; //	:	''  ,//千瓦时服务费(元)
    /**
     * Both fields carry a payment code with the same coding per their comments. They are stored
     * separately, and nothing here keeps them in step.
     */
    private String payMethod; //	:	'11'	,//支付方式（1-白虎支付）
    private String payType; //	:	'11'  ,//支付类型（1-白虎支付）
    private String isColor; //	:	'1'  ,//车牌照实物颜色(1-蓝底，2-黄底，3-黑底，4-绿底)

    public String getRecodeId() {
        return recodeId;
    }

    public void setRecodeId(String recodeId) {
        this.recodeId = recodeId;
    }

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChargingStartTime() {
        return chargingStartTime;
    }

    public void setChargingStartTime(String chargingStartTime) {
        this.chargingStartTime = chargingStartTime;
    }

    public String getChargingEndTime() {
        return chargingEndTime;
    }

    public void setChargingEndTime(String chargingEndTime) {
        this.chargingEndTime = chargingEndTime;
    }

    public String getChargingTime() {
        return chargingTime;
    }

    public void setChargingTime(String chargingTime) {
        this.chargingTime = chargingTime;
    }

    public String getChargingCapacity() {
        return chargingCapacity;
    }

    public void setChargingCapacity(String chargingCapacity) {
        this.chargingCapacity = chargingCapacity;
    }

    public String getChargestationId() {
        return chargestationId;
    }

    public void setChargestationId(String chargestationId) {
        this.chargestationId = chargestationId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public String getChargestationName() {
        return chargestationName;
    }

    public void setChargestationName(String chargestationName) {
        this.chargestationName = chargestationName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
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

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getMuzzleId() {
        return muzzleId;
    }

    public void setMuzzleId(String muzzleId) {
        this.muzzleId = muzzleId;
    }

    public String getMuzzleName() {
        return muzzleName;
    }

    public void setMuzzleName(String muzzleName) {
        this.muzzleName = muzzleName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getMuzzleSn() {
        return muzzleSn;
    }

    public void setMuzzleSn(String muzzleSn) {
        this.muzzleSn = muzzleSn;
    }

    public String getDcAcType() {
        return dcAcType;
    }

    public void setDcAcType(String dcAcType) {
        this.dcAcType = dcAcType;
    }

    public String getChargingStatus() {
        return chargingStatus;
    }

    public void setChargingStatus(String chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getInsertionTime() {
        return insertionTime;
    }

    public void setInsertionTime(String insertionTime) {
        this.insertionTime = insertionTime;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getEndMsg() {
        return endMsg;
    }

    public void setEndMsg(String endMsg) {
        this.endMsg = endMsg;
    }

    public String getIsFee() {
        return isFee;
    }

    public void setIsFee(String isFee) {
        this.isFee = isFee;
    }

    public String getToDevicePower() {
        return toDevicePower;
    }

    public void setToDevicePower(String toDevicePower) {
        this.toDevicePower = toDevicePower;
    }

    public String getFeeId() {
        return feeId;
    }

    public void setFeeId(String feeId) {
        this.feeId = feeId;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getElectricityFee() {
        return electricityFee;
    }

    public void setElectricityFee(String electricityFee) {
        this.electricityFee = electricityFee;
    }

    public String getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public String getDisAmt() {
        return disAmt;
    }

    public void setDisAmt(String disAmt) {
        this.disAmt = disAmt;
    }

    public String getPrepaidRealAmt() {
        return prepaidRealAmt;
    }

    public void setPrepaidRealAmt(String prepaidRealAmt) {
        this.prepaidRealAmt = prepaidRealAmt;
    }

    public String getPrepaidDisAmt() {
        return prepaidDisAmt;
    }

    public void setPrepaidDisAmt(String prepaidDisAmt) {
        this.prepaidDisAmt = prepaidDisAmt;
    }

    public String getPrepaidAmt() {
        return prepaidAmt;
    }

    public void setPrepaidAmt(String prepaidAmt) {
        this.prepaidAmt = prepaidAmt;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getIsInvoice() {
        return isInvoice;
    }

    public void setIsInvoice(String isInvoice) {
        this.isInvoice = isInvoice;
    }

    public String getCarNormalType() {
        return carNormalType;
    }

    public void setCarNormalType(String carNormalType) {
        this.carNormalType = carNormalType;
    }

    public String getArrearsAmt() {
        return arrearsAmt;
    }

    public void setArrearsAmt(String arrearsAmt) {
        this.arrearsAmt = arrearsAmt;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFeeAmt() {
        return feeAmt;
    }

    public void setFeeAmt(String feeAmt) {
        this.feeAmt = feeAmt;
    }

    public String getIsModel() {
        return isModel;
    }

    public void setIsModel(String isModel) {
        this.isModel = isModel;
    }

    public String getPrepaidDisType() {
        return prepaidDisType;
    }

    public void setPrepaidDisType(String prepaidDisType) {
        this.prepaidDisType = prepaidDisType;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getInSitePicture() {
        return inSitePicture;
    }

    public void setInSitePicture(String inSitePicture) {
        this.inSitePicture = inSitePicture;
    }

    public String getOutSitePicture() {
        return outSitePicture;
    }

    public void setOutSitePicture(String outSitePicture) {
        this.outSitePicture = outSitePicture;
    }

    public String getRefundFlag() {
        return refundFlag;
    }

    public void setRefundFlag(String refundFlag) {
        this.refundFlag = refundFlag;
    }

    public String getRefundAmt() {
        return refundAmt;
    }

    public void setRefundAmt(String refundAmt) {
        this.refundAmt = refundAmt;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getDrawingTime() {
        return drawingTime;
    }

    public void setDrawingTime(String drawingTime) {
        this.drawingTime = drawingTime;
    }

    public String getFeeElectricityAmt() {
        return feeElectricityAmt;
    }

    public void setFeeElectricityAmt(String feeElectricityAmt) {
        this.feeElectricityAmt = feeElectricityAmt;
    }

    public String getFeeServiceAmt() {
        return feeServiceAmt;
    }

    public void setFeeServiceAmt(String feeServiceAmt) {
        this.feeServiceAmt = feeServiceAmt;
    }

    public String getChooseServiceFee() {
        return chooseServiceFee;
    }

    public void setChooseServiceFee(String chooseServiceFee) {
        this.chooseServiceFee = chooseServiceFee;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getIsColor() {
        return isColor;
    }

    /**
     * Like every setter in this class, this stores the value exactly as given, with no trimming,
     * range check or null guard.
     */
    public void setIsColor(String isColor) {
        this.isColor = isColor;
    }
}
