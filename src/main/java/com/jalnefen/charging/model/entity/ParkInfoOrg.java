/*
 * Holds one parking lot's descriptive data as a plain serializable bean: location down to village
 * level, operator, capacity and free-space counts, pricing text, contact details and a list of
 * Rule entries. Each instance field has one setter that stores its argument as given and one
 * getter that returns it, with no validation, conversion or link between fields. Any consistency
 * between fields, such as emptyNum not exceeding parkNum, is up to the caller. Apart from
 * isCollect, which starts false, every field is null until set.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;
import java.util.List;

public class ParkInfoOrg implements Serializable {
    /**
     * Declared explicitly so Java serialization does not derive one from the class shape; after
     * compatible changes such as adding a field, older serialized instances still read, with the
     * new field left at its default.
     */
    private static final long serialVersionUID = -7620435178023928252L;
    private String address;//地址
    /**
     * Flags like this are plain text, so a check such as "0".equals(getAllow()) is false for "00",
     * " 0" or null, and any of those counts as neither allowed nor not allowed.
     */
    private String allow;//是否允许自由进出（0-允许 1-不允许）//非必填
    private String attribution;//所属区域
    private String cityCode;//城市code
    private String cityName;//城市名称
    private String countyCode;//区县code
    private String countyName;//区县名称
    private String deptId;//运营商code
    private String deptName;//运营商名称
    /**
     * Counts, durations and money in this class are all kept as text, so arithmetic or comparison
     * needs parsing first, and a null or non-numeric value fails at that parse rather than when it
     * is set.
     */
    private String emptyNum;//空闲车位数
    private String freeTime;//免费时长
    private String isModel;//是否立案（0-否 1-是）//非必填
    /**
     * Stored as text like lng, with no range check, so a value outside -90..90 is kept as given;
     * Double.parseDouble throws NullPointerException on null and NumberFormatException on an empty
     * string.
     */
    private String lat;//纬度
    private String lng;//经度
    private String monthCost;//包月费用//非必填
    private String name;//停车场名称
    private String ownerAudit;//是否需要车主认证（0-不需要 1-需要）//非必填
    private String parentType;//父类型//非必填
    private String parkId;//停车场Id
    private String parkNum;//车位总数
    private String parkType;//停车场类型（0-地面 1-地下 2-立体）//非必填
    private String  price;//计费费用
    private String  principals;//管理员
    private String  provinceCode;//省code
    private String  provinceName;//省名称
    private String  radius;//搜索半径//非必填
    /**
     * setRules stores the list object it is given and getRules hands back that same object, so
     * changes made through either reference show up in this instance. For Java serialization to
     * succeed, the concrete list and each Rule in it must be serializable; otherwise writing this
     * object throws NotSerializableException.
     */
    private List<Rule> rules;//收费规则
    private String status;//停车场状态
    private String tel;//管理员电话
    private String  townCode;//乡code
    private String  townName;//乡名称
    private String  villageCode;//村code
    private String  villageName;//村名称
    /**
     * The only field with a non-null default: a new instance reads as not collected until
     * setCollect(true) is called. Because the field is named isCollect while its accessors are
     * isCollect() and setCollect(), JavaBeans introspection sees a property called collect, while
     * tools that read fields directly see isCollect.
     */
    private boolean isCollect = false;

    public String getAddress() {
        return address;
    }

    public String getAllow() {
        return allow;
    }

    public String getAttribution() {
        return attribution;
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

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getEmptyNum() {
        return emptyNum;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public String getIsModel() {
        return isModel;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMonthCost() {
        return monthCost;
    }

    public String getName() {
        return name;
    }

    public String getOwnerAudit() {
        return ownerAudit;
    }

    public String getParentType() {
        return parentType;
    }

    public String getParkId() {
        return parkId;
    }

    public String getParkNum() {
        return parkNum;
    }

    public String getParkType() {
        return parkType;
    }

    public String getPrice() {
        return price;
    }

    public String getPrincipals() {
        return principals;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getRadius() {
        return radius;
    }

    /**
     * Returns null if setRules was never called, so a loop over the result needs a null check
     * first.
     */
    public List<Rule> getRules() {
        return rules;
    }

    public String getStatus() {
        return status;
    }

    public String getTel() {
        return tel;
    }

    public String getTownCode() {
        return townCode;
    }

    public String getTownName() {
        return townName;
    }

    public String getVillageCode() {
        return villageCode;
    }

    public String getVillageName() {
        return villageName;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAllow(String allow) {
        this.allow = allow;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setEmptyNum(String emptyNum) {
        this.emptyNum = emptyNum;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public void setIsModel(String isModel) {
        this.isModel = isModel;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMonthCost(String monthCost) {
        this.monthCost = monthCost;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerAudit(String ownerAudit) {
        this.ownerAudit = ownerAudit;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setParkNum(String parkNum) {
        this.parkNum = parkNum;
    }

    public void setParkType(String parkType) {
        this.parkType = parkType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrincipals(String principals) {
        this.principals = principals;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public void setVillageCode(String villageCode) {
        this.villageCode = villageCode;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
}
