package com.jalnefen.charging.model.entity;

/**
 * 订单支付状态
 */
public class BaseEntity {
    private String status;//paid 已支付，cancel 已取消，其余为处理中

    public String getStatus() {
        return status;
    }
}
