/*
 * Park payment-entry outcome: a NewPayEntryResult with its payType string, or a code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.NewPayEntryResult;

public interface ParkPayEntryView {
    void onParkPayEntrySuccess(NewPayEntryResult result, String payType);

    void onParkPayEntryFail(int code, String message);
}
