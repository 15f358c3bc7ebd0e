/*
 * Holds a vehicle audit status and failure reason as strings, and toString renders the object as
 * JSON text.
 */
package com.jalnefen.charging.model.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 车辆认证审核结果
 */
public class CarIdentificationResult implements Serializable {
    private String auditStatus;
    private String failureReason;

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call and serializes both fields; by default Gson leaves out
        // any field that is null.
        return new Gson().toJson(this);
    }
}
