package com.jalnefen.charging.model.entity.event;

/**
 * 需要登录：BaseObserver posts it when the server asks for a login; msg is the server's text.
 */
public class OnRequireLogin {
    private String msg;

    public OnRequireLogin(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
