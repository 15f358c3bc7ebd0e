/*
 * Names one operator by its id and display name, exposed through getters only.
 */
package com.jalnefen.charging.model.entity;

/**
 * 运营商
 */
public class DeptInfo {
    private String deptId;
    private String displayName;

    public String getDeptId() {
        return deptId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
