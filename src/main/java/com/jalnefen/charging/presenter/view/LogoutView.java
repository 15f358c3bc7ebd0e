/*
 * Logout outcome: a success with no data, or a failure with a numeric code and message.
 */
package com.jalnefen.charging.presenter.view;

public interface LogoutView {

    void onLogoutSuccess();

    void onLogoutFailed(int code, String message);
}
