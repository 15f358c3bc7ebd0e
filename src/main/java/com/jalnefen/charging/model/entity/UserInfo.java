/*
 * Carries a user's profile and car list and doubles as the request for profile edits. Setters fill
 * the id, phone, account, avatar, verification code, edit type and password. name, cars and
 * oldPassword have no setters here, so they can only come from outside these setters.
 */
package com.jalnefen.charging.model.entity;

import java.util.List;

/**
 * 用户信息，修改时也作为请求
 */
public class UserInfo {
    private String userId;
    private String name;
    private String tel;
    private String account;
    private String headUrl;
    /**
     * The user's vehicles as UserCar items; the field stays null when nothing supplies it.
     */
    private List<UserCar> cars;
    private String code;//验证码
    private String editType;//修改类型 0、1
    /**
     * password is set through setPassword for an edit request, while oldPassword has only a
     * getter.
     */
    private String password;
    private String oldPassword;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getAccount() {
        return account;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public List<UserCar> getCars() {
        return cars;
    }

    public String getCode() {
        return code;
    }

    public String getEditType() {
        return editType;
    }

    public String getPassword() {
        return password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEditType(String editType) {
        this.editType = editType;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
