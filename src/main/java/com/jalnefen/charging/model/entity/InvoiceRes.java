/*
 * Holds one selectable entry for invoicing: amount, department, record id, park name, order time
 * and type, all as Serializable text. Nothing is parsed or checked, and a new entry starts
 * selected because isSelect is preset to "1".
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class InvoiceRes implements Serializable {

    /**
     * Kept as text, so any caller that needs arithmetic must parse it and handle null or
     * non-numeric values itself.
     */
    private String amount;

    private String deptId;
    private String deptName;
    private String recodeId;
    private String parkName;
    /**
     * Stored as an unparsed string, so its format and time zone are whatever the source supplied.
     */
    private String orderTime;
    private String type;

    //是否选中本项
    private String isSelect = "1";


    public String getAmount() {
        return amount;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    /**
     * Returns "1" for a new instance until setIsSelect changes it; every other getter returns null
     * until its field is set.
     */
    public String getIsSelect() {
        return isSelect;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getParkName() {
        return parkName;
    }

    public String getRecodeId() {
        return recodeId;
    }

    public String getType() {
        return type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * Any text is accepted, and null clears the "1" preset rather than restoring it.
     */
    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setRecodeId(String recodeId) {
        this.recodeId = recodeId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
