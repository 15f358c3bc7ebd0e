/*
 * Carries one string field, lotteryNum, read and written through a plain getter and setter, with
 * no numeric parsing here.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

/**
 * 是否有有效期内的抽奖活动
 */
public class ActivityValidEntity implements Serializable {

    public String getLotteryNum() {
        return lotteryNum;
    }

    public void setLotteryNum(String lotteryNum) {
        this.lotteryNum = lotteryNum;
    }

    private String lotteryNum;
}
