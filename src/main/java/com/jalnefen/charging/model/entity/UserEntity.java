/*
 * Bundles the session token with a UserInfo profile and a PlusMember record; all three are
 * read-only and stay null when not supplied.
 */
package com.jalnefen.charging.model.entity;

/**
 * 登录、注册、注销返回的用户
 */
public class UserEntity {
    private String token;
    private UserInfo user;
    private PlusMember member;

    public String getToken() {
        return token;
    }

    public UserInfo getUser() {
        return user;
    }

    public PlusMember getMember() {
        return member;
    }
}
