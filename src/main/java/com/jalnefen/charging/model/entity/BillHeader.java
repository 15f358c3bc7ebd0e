/*
 * Serializable holder for the six details of an invoice title. Every field has a getter and a
 * setter, none is checked, and any field left unset stays null.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 发票抬头
 */
public class BillHeader implements Serializable {
    private String name;//抬头名称
    private String code;//税号
    /**
     * Phone, address and account fields are plain strings with no format enforced.
     */
    private String tel;
    private String addr;
    private String bankName;//开户行
    private String bankNo;//银行账号

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getTel() {
        return tel;
    }

    public String getAddr() {
        return addr;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }
}
