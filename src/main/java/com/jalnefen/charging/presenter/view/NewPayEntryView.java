/*
 * Payment-entry outcome: success returns the NewPayEntryResult plus the payNumber and
 * rechargeTypes strings, failure a code and message.
 */
package com.jalnefen.charging.presenter.view;

import com.jalnefen.charging.model.entity.NewPayEntryResult;

public interface NewPayEntryView {
	public void onNewPayEntrySuccess(NewPayEntryResult result, String payNumber, String rechargeTypes);

	public void onNewPayEntryFail(int code, String message);
}
