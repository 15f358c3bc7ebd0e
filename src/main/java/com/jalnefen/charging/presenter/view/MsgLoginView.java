/*
 * Login and register outcomes, each a success with no data or a failure with a code and message.
 */
package com.jalnefen.charging.presenter.view;

public interface MsgLoginView {

    void onLoginSuccess();

    void onLoginFail(int code,String message);

    void onRegisterSuccess();

    void onRegisterFail(int code,String message);


}
