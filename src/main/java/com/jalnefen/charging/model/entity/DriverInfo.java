/*
 * Mutable serializable holder for vehicle licence recognition results and their audit state:
 * document fields named in snake_case, owner contact and user linkage, a success flag and a
 * request identifier. Instances come from either constructor and are filled field by field through
 * setters, and toString renders the whole object as JSON with Gson. All document values are kept
 * as text, and nothing here checks that recognition succeeded before fields are read.
 */
package com.jalnefen.charging.model.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 描述:行驶证信息
 */
public class DriverInfo implements Serializable{
    /**
     * BAD and EMPTY are compile-time string constants, inlined into callers and, being static,
     * left out of both Java serialization and the Gson output of toString.
     */
    public static final String BAD = "bad_request";
    public static final String EMPTY = "empty";
    //档案编号
    private String file_no;
    //住址
    private String addr;
    //车牌号
    private String plate_num;
    //车辆类型
    private String vehicle_type;
    //准载人数
    private String appproved_passenger_capacity;
    //皮重
    private String unladen_mass;
    //总重
    private String gross_mass;
    //牵引质量
    private String traction_mass;
    //车辆颜色
    private String isColor;
    //外廓尺寸
    private String overall_dimension;
    //车主姓名
    private String owner;
    //允许准载重量
    private String approved_load;
    //检验记录
    private String inspection_record;
    //使用特点
    private String use_character;
    //型号
    private String model;
    //发证日期
    private String issue_date;
    //车辆状态
    private String config_str;
    //车辆识别代码
    private String vin;
    //发动机号
    private String engine_num;
    // 注册日期
    private String register_date;
    //车主id
    private String userId;
    //认证类型 0审核中 1认证成功， 2认证失败
    private String auditStatus;
    /**
     * 电话号码
     */
    private String phone;
    /**
     * 错误描述
     */
    private String failureReason;
    /**
     * 部门id
     */
    private String account;
    /**
     * 识别是否有效
     */
    private  boolean success;
    /**
     * 唯一Id
     */
    private String request_id;

    /**
     * Leaves every field at its default: all strings null and success false.
     */
    public DriverInfo() {
    }

    /**
     * Sets only the success flag, so new DriverInfo(false) and new DriverInfo() hold the same
     * state; every text field stays null until set.
     */
    public DriverInfo(boolean success) {
        this.success = success;
    }

    public String getAccount() {
        return account;
    }

    public String getAddr() {
        return addr;
    }

    public String getAppproved_passenger_capacity() {
        return appproved_passenger_capacity;
    }

    public String getApproved_load() {
        return approved_load;
    }

    /**
     * Returns the raw status text; the 0, 1 and 2 codes noted on the field are not checked, so any
     * other string passes through unchanged.
     */
    public String getAuditStatus() {
        return auditStatus;
    }

    public String getConfig_str() {
        return config_str;
    }

    public String getEngine_num() {
        return engine_num;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public String getFile_no() {
        return file_no;
    }

    public String getGross_mass() {
        return gross_mass;
    }

    public String getInspection_record() {
        return inspection_record;
    }

    public String getIsColor() {
        return isColor;
    }

    public String getIssue_date() {
        return issue_date;
    }

    public String getModel() {
        return model;
    }

    public String getOverall_dimension() {
        return overall_dimension;
    }

    public String getOwner() {
        return owner;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlate_num() {
        return plate_num;
    }

    public String getRegister_date() {
        return register_date;
    }

    public String getRequest_id() {
        return request_id;
    }

    public String getTraction_mass() {
        return traction_mass;
    }

    public String getUnladen_mass() {
        return unladen_mass;
    }

    public String getUse_character() {
        return use_character;
    }

    public String getUserId() {
        return userId;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public String getVin() {
        return vin;
    }

    /**
     * Primitive boolean, so it is never null and defaults to false; a JSON body lacking success
     * deserializes to false.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAppproved_passenger_capacity(String appproved_passenger_capacity) {
        this.appproved_passenger_capacity = appproved_passenger_capacity;
    }

    public void setApproved_load(String approved_load) {
        this.approved_load = approved_load;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setConfig_str(String config_str) {
        this.config_str = config_str;
    }

    public void setEngine_num(String engine_num) {
        this.engine_num = engine_num;
    }

    /**
     * failureReason is independent of auditStatus and success; setting it changes neither.
     */
    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public void setFile_no(String file_no) {
        this.file_no = file_no;
    }

    public void setGross_mass(String gross_mass) {
        this.gross_mass = gross_mass;
    }

    public void setInspection_record(String inspection_record) {
        this.inspection_record = inspection_record;
    }

    /**
     * isColor is a String despite its prefix, so its setter is setIsColor rather than a
     * boolean-style setter.
     */
    public void setIsColor(String isColor) {
        this.isColor = isColor;
    }

    public void setIssue_date(String issue_date) {
        this.issue_date = issue_date;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOverall_dimension(String overall_dimension) {
        this.overall_dimension = overall_dimension;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlate_num(String plate_num) {
        this.plate_num = plate_num;
    }

    public void setRegister_date(String register_date) {
        this.register_date = register_date;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    /**
     * Overwrites the flag given to the constructor; the text fields are unaffected.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTraction_mass(String traction_mass) {
        this.traction_mass = traction_mass;
    }

    public void setUnladen_mass(String unladen_mass) {
        this.unladen_mass = unladen_mass;
    }

    public void setUse_character(String use_character) {
        this.use_character = use_character;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Builds a fresh Gson on each call and serializes every instance field under its Java field
     * name, so the snake_case names appear verbatim as keys. Gson skips null fields by default, so
     * new DriverInfo(true).toString() yields {"success":true}, while a filled record includes
     * every non-null field.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
