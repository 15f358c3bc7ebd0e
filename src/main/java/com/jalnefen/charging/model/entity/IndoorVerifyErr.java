/*
 * Serializable holder of one review status for an internal-user application, kept as text.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 内部用户审核
 */
public class IndoorVerifyErr implements Serializable {
    private String status;//0 审核中 2 审核失败

    public String getStatus() {
        return status;
    }
}
