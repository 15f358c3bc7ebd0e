/*
 * Read-only invoice detail with eight string fields and getters only, so no code in this class
 * sets them.
 */
package com.jalnefen.charging.model.entity;

/**
 * 发票详情
 */
public class BillInfo {
    /**
     * Stored as a string, so compare it with "0", "1" or "2" rather than with numbers.
     */
    private String status;//0、1、2
    private String remark;
    private String createTime;
    private String deptName;
    private String deptId;
    private String amount;
    /**
     * Holds the file address as given; nothing here checks that it points to a PDF.
     */
    private String invoiceAddress;//发票文件地址(PDF)
    private String customerTel;

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getAmount() {
        return amount;
    }

    public String getInvoiceAddress() {
        return invoiceAddress;
    }

    public String getCustomerTel() {
        return customerTel;
    }
}
