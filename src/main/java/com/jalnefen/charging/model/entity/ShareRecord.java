/*
 * Pairs a userId and account with an inviteUserId and inviteAccount, plus a record id, two time
 * strings and a delete flag, all stored and returned unchanged by plain accessors.
 */
package com.jalnefen.charging.model.entity;

import java.io.Serializable;

public class ShareRecord implements Serializable {
    private String account;
    /**
     * createTime and date are both free-form strings; nothing here derives one from the other or
     * parses either.
     */
    private String createTime;
    private String date;
    /**
     * The only non-string field; as an Integer it is null until set, so unboxing it into an int
     * without a check throws NullPointerException.
     */
    private Integer delFlag;
    private String id;
    private String inviteAccount;
    private String inviteUserId;
    private String userId;

    public String getAccount() {
        return account;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDate() {
        return date;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public String getId() {
        return id;
    }

    public String getInviteAccount() {
        return inviteAccount;
    }

    public String getInviteUserId() {
        return inviteUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInviteAccount(String inviteAccount) {
        this.inviteAccount = inviteAccount;
    }

    public void setInviteUserId(String inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
