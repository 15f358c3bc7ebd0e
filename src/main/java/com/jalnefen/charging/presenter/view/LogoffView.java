/*
 * Logoff outcome: success carries nothing, failure a code and message.
 */
package com.jalnefen.charging.presenter.view;

public interface LogoffView {

    void onLogoffSuccess();

    void onLogoffFailed(int code, String message);
}
